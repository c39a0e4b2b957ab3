/*
 * Two public mutable static lists, one of image paths and one of bitmaps, shared across the
 * application.
 */
package com.belmetia.electric.app.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中待发送的图片：路径和缩略图
 */
public class SendMsgBimp {

	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
