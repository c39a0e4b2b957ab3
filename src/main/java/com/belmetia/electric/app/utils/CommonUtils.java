/*
 * Static helpers for turning dp into pixels, writing a Bitmap to a JPEG file, and animating a
 * view's height open or closed. Both animation methods go through animateHeight, which rewrites
 * the view's layout height on each frame of a 200 ms animator.
 */
package com.belmetia.electric.app.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

	/** dp转px */
	public static int px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.625 gives
		// 7.875 + 0.5 = 8.375, so 8 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp转px */
	public static int dip(Context context, int dp) {
		return px(context, dp);
	}

	/** 把图片以JPEG保存到path */
	public static void saveMyBitmap(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// The stream is closed in finally even when compress throws, and any existing file at
			// path is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** 收起：高度动画到0后隐藏 */
	public static void animateCollapsing(final View view) {
		animateHeight(view, view.getHeight(), 0, null);
	}

	/** 展开：从0动画到内容高度 */
	public static void animateExpanding(View view, Animator.AnimatorListener listener) {
		view.setVisibility(View.VISIBLE);
		// The parent's current width is used as an exact width and the height is left unbounded,
		// so the parent must already be laid out. The measured height then stays as the fixed
		// layout height.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		animateHeight(view, 0, view.getMeasuredHeight(), listener);
	}

	private static void animateHeight(final View view, int from, final int to, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				// The view becomes GONE only when collapsing and the value reaches 0. An expansion
				// that starts at 0 keeps the view VISIBLE.
				view.setVisibility(view.getLayoutParams().height == 0 && to == 0 ? View.GONE : View.VISIBLE);
				view.requestLayout();
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.setDuration(200).start();
	}
}
