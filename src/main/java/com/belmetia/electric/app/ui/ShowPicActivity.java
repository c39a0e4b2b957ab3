package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.view.View;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.photoview.PhotoView;
import com.belmetia.electric.app.photoview.PhotoViewAttacher;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen viewer for one picture passed in the "picUrl" extra, either a remote URL or a local
 * file path. Any tap on the photo closes it.
 */
public class ShowPicActivity extends BaseActivity {

	private PhotoView mPhotoView;
	private String picUrl;

	public ImageWorkerTN mImageWorkerTN = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);

		mPhotoView = (PhotoView) findViewById(R.id.pv_pic);

		picUrl  = getIntent().getStringExtra("picUrl");

		mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y,
					float x1, float y1) {
				ShowPicActivity.this.finish();
			}

			@Override
			public void onGlobalLayout() {

			}
		});

		// Without the extra there is nothing to show, so the screen closes at once.
		if (null == picUrl) {
			ShowPicActivity.this.finish();
		}else {
			// A string starting with "http" goes to the network loader. Everything else is read as
			// a file path.
			if (picUrl.startsWith("http")) {
				Picasso.with(this)
				.load(picUrl)
				.placeholder(R.drawable.pic_56)
				.into(mPhotoView);
			}else {
				// Not a remote URL: treat it as a local file path
				Picasso.with(this)
				.load(new File(picUrl))
				.placeholder(R.drawable.pic_56)
				.into(mPhotoView);


			}
		}

	}
}
