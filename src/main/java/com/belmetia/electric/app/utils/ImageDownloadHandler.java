/*
 * Subclass of ImageWorkerTN that passes a placeholder resource to loadImage. When saveSD is set,
 * it keeps a PNG copy of each downloaded image on external storage and serves later requests for
 * the same URL from that file.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载图片到ImageView，可把图片存到SD卡，下次直接读取
 */
public class ImageDownloadHandler extends ImageWorkerTN {

	private boolean saveSD;
	private int loadingImage;

	public ImageDownloadHandler(Context context) {
		super(context);
	}

	public void setSaveSD(boolean saveSD) {
		this.saveSD = saveSD;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void downloadImage(String url, ImageView imageView) {
		loadImage(url, imageView, loadingImage);
	}

	@Override
	protected Bitmap download(String url) {
		if (!saveSD) {
			return super.download(url);
		}
		// The file is named MD5Utils.getMd5Str(url) under belmetia/ on external storage, so each
		// URL maps to one file.
		File file = new File(Environment.getExternalStorageDirectory(), "belmetia/" + MD5Utils.getMd5Str(url));
		if (file.exists()) {
			// An existing file is decoded without any network request.
			return BitmapFactory.decodeFile(file.getPath());
		}
		Bitmap bitmap = super.download(url);
		if (bitmap != null) {
			try {
				// A failed write is only logged; the downloaded bitmap is still returned.
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				LogUtil.e("ImageDownloadHandler", "" + e);
			}
		}
		return bitmap;
	}
}
