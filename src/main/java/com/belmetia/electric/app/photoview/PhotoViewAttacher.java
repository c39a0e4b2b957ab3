/*
 * Declares the callbacks PhotoView invokes: taps on the image with fractional and view positions
 * plus layout completion, and taps outside it.
 */
package com.belmetia.electric.app.photoview;

import android.view.View;

/**
 * PhotoView的点击监听
 */
public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/** 点在图片上：x、y为在图片中的比例，rawX、rawY为在控件中的位置 */
		void onPhotoTap(View view, float x, float y, float rawX, float rawY);

		/** 控件布局完成 */
		void onGlobalLayout();
	}

	public interface OnViewTapListener {
		/** 点在图片外 */
		void onViewTap(View view, float x, float y);
	}
}
