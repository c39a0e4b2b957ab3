/*
 * Decodes the local image file whose path is in the data extra and shows it in an ImageView built
 * in code, with no layout.
 */
package com.belmetia.electric.app.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 查看本地图片"data"
 */
public class SimpleImageCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// decodeFile returns null for a missing or undecodable file, which leaves the view blank.
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("data")));
		setContentView(image);
	}
}
