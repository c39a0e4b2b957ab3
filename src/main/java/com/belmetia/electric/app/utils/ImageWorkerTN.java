/*
 * Downloads a bitmap on a new background thread and posts it to the main thread for display in an
 * ImageView. The view's tag holds the URL most recently requested for it, so a download that
 * finishes late for an older URL is dropped.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片，加载前后显示默认图
 */
public class ImageWorkerTN {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageWorkerTN(Context context) {
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, 0);
	}

	public void loadImage(final String url, final ImageView imageView, int defaultRes) {
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		// The tag must be set before the thread starts so that the main-thread check sees this
		// request as the newest for the view.
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用时只显示最后一次请求的图片
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/** 下载图片，失败返回null */
	protected Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
