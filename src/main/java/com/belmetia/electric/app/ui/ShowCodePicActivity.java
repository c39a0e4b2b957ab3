/*
 * Shows a coupon code three ways: the title extra, the code text, and a QR image of the same code
 * drawn by QRCodeUtil at size 400.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.QRCodeUtil;

/**
 * 券码：以二维码显示传入的code
 */
public class ShowCodePicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_code_pic);
		// Read once so the label and the QR image always show the same value.
		String code = getIntent().getStringExtra("code");
		((TextView) findViewById(R.id.tv_code_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_code)).setText(code);
		((ImageView) findViewById(R.id.iv_code)).setImageBitmap(QRCodeUtil.createQRCode(code, 400));
	}
}
