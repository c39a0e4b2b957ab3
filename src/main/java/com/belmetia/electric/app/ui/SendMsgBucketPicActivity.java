/*
 * Lists the image files found directly in the public DCIM folder as a multiple-choice list. On
 * send, the checked paths replace the contents of the shared SendMsgBimp.drr list and the screen
 * finishes with an OK result, so the caller reads the selection from that list and not from the
 * intent.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.SendMsgBimp;

import java.io.File;

/**
 * 选图片发送：列出相册(DCIM)中的图片，勾选后存入SendMsgBimp.drr
 */
public class SendMsgBucketPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_pictures);
		final ListView list = (ListView) findViewById(R.id.lv_pictures);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice);
		// listFiles gives null when the folder is missing or unreadable, and the loop guard then
		// adds nothing; subfolders are not scanned.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// The extension check ignores case, so IMG_1.JPG and a.png match, but a.gif does not,
			// and neither does a name that is only .jpg, because .+ needs at least one character
			// before the dot.
			if (files[i].getName().matches("(?i).+\\.(jpg|jpeg|png)")) {
				adapter.add(files[i].getPath());
			}
		}
		list.setAdapter(adapter);
		findViewById(R.id.btn_send_pictures).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so earlier picks never carry over; if nothing is checked the list
				// stays empty.
				SendMsgBimp.drr.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (list.isItemChecked(i)) {
						SendMsgBimp.drr.add(adapter.getItem(i));
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
