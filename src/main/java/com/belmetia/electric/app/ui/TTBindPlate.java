/*
 * Binds a licence plate to the logged-in user. The plate prefix is a province character plus a
 * letter, picked on TTProvinceSelectorActivity and kept in public static fields that are shared
 * across screens. onResume rereads those fields into the label, so the choice shows when the user
 * returns from the selector. Confirm checks the typed part, then posts TGC, mall and carNo through
 * TTMyHttpUtil.bindPlate, and mBindPlateHandler acts on the reply code.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.TTMyHttpUtil;
import com.belmetia.electric.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBindPlate extends BaseActivity {

    /**
     * These statics are written by other screens and read here; onCreate resets province and
     * character but not pIndex or cIndex.
     */
    public static String province = "京";// 省份
    public static String character = "A"; // 字符
    public static int pIndex = 0; // 省份位置
    public static int cIndex = 0; // 字母位置
    private TextView mTvProAndChar;
    private EditText mEtCarNo;
    private Button mBtnConfrim;

    /**
     * msg.obj is cast to String before the switch, so every message has to carry a String or null.
     * What 1 and 2 toast that text, what 11 toasts and closes the screen, and what 40 opens
     * TTBindPlateDailogActivity with the zoomin animation.
     */
    private Handler mBindPlateHandler  = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String tips = (String) msg.obj;
            dismissLoadingDialog();
            switch (msg.what) {
            case 1:
            case 2:
                showCustomToast(tips);
                break;
            case 11:
                ToastUtil.showExceptionTips(TTBindPlate.this, "绑定成功");
                finish();
                break;
            case 40:
                Intent intent = new Intent(TTBindPlate.this, TTBindPlateDailogActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoomin, 0);
                break;
            default:
                break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_bind_plate_layout);
        
        // Resetting on each new screen keeps an earlier pick from carrying over to a fresh bind.
        province = "京";// 省份
        character = "A"; // 字符
        initTTView();
    }

    @Override
    protected void initTTView() {
        super.initTTView();
        setTTTitle("绑定车牌");
        setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        mTvProAndChar = (TextView) findViewById(R.id.tv_plate_no);
        mTvProAndChar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Nothing is returned from the selector; its pick comes back through the static
                // fields and is shown in onResume.
                Intent mIntent = new Intent(TTBindPlate.this, TTProvinceSelectorActivity.class);
                startActivity(mIntent);
            }
        });
        mEtCarNo = (EditText) findViewById(R.id.et_plate_no);
        mBtnConfrim = (Button) findViewById(R.id.btn_confrim);
        mBtnConfrim.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(mEtCarNo.getText().toString().trim().equals("")){
                    ToastUtil.showExceptionTips(TTBindPlate.this, "车牌号不能为空");
                }else if(mEtCarNo.getText().toString().trim().length()>10 || mEtCarNo.getText().toString().trim().length()<5){
                    ToastUtil.showExceptionTips(TTBindPlate.this, "请输入有效车牌号码！");
                }else{
                    showLoadingDialog("请求提交中...");
                    TTMyHttpUtil.bindPlate(TTBindPlate.this, getBindPlateParam(), mBindPlateHandler);
                }
            }
        });
        
    }
    
    private String getBindPlateParam() {
        JSONObject jsObj = new JSONObject();
        try {
            // If UserDataCache is empty, nothing is added and the body sent is "{}".
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
                jsObj.put("mall", Constants.mallId);
                // The chosen province and letter, then the untrimmed text, including any spaces
                // the length check ignored.
                jsObj.put("carNo", province + character + mEtCarNo.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return from the selector, refreshing the prefix
        // label.
        mTvProAndChar.setText(province + character);
    }
}
