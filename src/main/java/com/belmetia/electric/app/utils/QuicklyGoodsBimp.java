/*
 * Loads photos at reduced size and corrects their orientation. revitionImageSize decodes with a
 * power-of-two sample, getBitmapDegree reads the EXIF rotation as degrees, and
 * rotateBitmapByDegree applies it.
 */
package com.belmetia.electric.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片压缩和旋转
 */
public class QuicklyGoodsBimp {

	private static final int MAX_SIDE = 1000;

	/**
	 * 按最长边不超过1000像素读入图片
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only dimensions; a file that does not decode as an image leaves
		// outWidth non-positive and is rejected.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int sample = 1;
		// The sample doubles until the longest side fits: for a 4000x3000 photo it tests 4000,
		// then 2000, then 1000, and stops at sample 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 照片拍摄时的旋转角度 */
	public static int getBitmapDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// Zero gives back the same bitmap, not a copy.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
