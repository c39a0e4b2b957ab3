/*
 * Receives the result of a WeChat SDK request and routes the user on. The SDK handle is built in
 * onCreate, and both onCreate and onNewIntent pass the intent to it, which calls back onReq or
 * onResp. onResp reads static Constants flags set elsewhere to choose the next screen. It opens
 * that screen, finishes this activity and clears the flags it used.
 */
package com.belmetia.electric.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.TTExchangeSuccessActivity;
import com.belmetia.electric.app.ui.TTMyLifeNewActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent runs first so that getIntent stays in step with the intent now being handled.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Toast.makeText(this,"openid1 = ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 1 is a send-auth response
        if (resp.getType() == 1) {
            Toast.makeText(this, "code = "+((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }

        // Holds a string resource id for the closing toast; each path below either returns early
        // or sets it.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                // The premium flag wins over the groupon flags and returns early, which skips the
                // toast and the resets at the end.
                if (Constants.isPremium) {
                    Constants.isPremium = false;
                    Intent goIntent = new Intent(this, TTExchangeSuccessActivity.class);
                    goIntent.putExtra("type", "2");
                    startActivity(goIntent);
                    finish();
                    return;
                }

                if (Constants.isAllGroupon) {
                    Constants.isAllGroupon = false;

                    // Within the groupon case, a movie ticket goes to tab 2 and anything else to
                    // tab 0; a success without the groupon flag goes to tab 1.
                    if (Constants.isMovieTicket) {
                        Intent goIntent = new Intent(this, TTMyLifeNewActivity.class);
                        goIntent.putExtra("tab", 2);
                        startActivity(goIntent);
                        Constants.isMovieTicket = false;
                        finish();
                        return;
                    }
                    Intent goIntent = new Intent(this,TTMyLifeNewActivity.class);
                    goIntent.putExtra("tab", 0);
                    startActivity(goIntent);
                    finish();
                }else {
                    Intent goIntent = new Intent(this, TTMyLifeNewActivity.class);
                    goIntent.putExtra("tab", 1);
                    startActivity(goIntent);
                    finish();
                }


                break;
            // Any error code other than success, user cancel included, opens tab 1 with an
            // unknown-error message.
            default:
                result = R.string.errcode_unknown;
                Intent goIntent = new Intent(this,TTMyLifeNewActivity.class);
                goIntent.putExtra("tab", 1);
                startActivity(goIntent);
                finish();
                break;
        }
        // Every path that does not return early reaches this point, so flags from this payment do
        // not carry over to the next.
        Constants.isPremium = false;
        Constants.isMovieTicket = false;
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
