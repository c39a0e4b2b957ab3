/*
 * Subclass that adds nothing; all loading behaviour comes from ImageWorkerTN.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;

/**
 * 列表和电影图片的加载，与ImageWorkerTN相同
 */
public class ImageWorkerTNForMovie extends ImageWorkerTN {

	public ImageWorkerTNForMovie(Context context) {
		super(context);
	}
}
