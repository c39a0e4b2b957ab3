/*
 * Shows the user's QR card: the string from Constants.PERSON_INFO.getQrCode() is drawn as a QR
 * image of size 400, so PERSON_INFO must be set before this screen opens.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.QRCodeUtil;

/**
 * 我的二维码名片
 */
public class TTQrCodeCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_qr_code_card);
		((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(QRCodeUtil.createQRCode(
				Constants.PERSON_INFO.getQrCode(), 400));
	}
}
