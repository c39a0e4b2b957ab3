/*
 * Static fields with no logic, shared across screens; the flags, URI, bitmap and URL keep their
 * values until reassigned or the process ends.
 */
package com.belmetia.electric.app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 更换头像的步骤状态：拍照、相册、裁剪或系统头像
 */
public class ChangeUserUtil {

	public static boolean isGrallery;
	public static boolean toUserPhoto;
	public static boolean isCamera;
	public static boolean toSystemIcon;
	public static boolean isCut;
	public static Uri uri;
	public static Bitmap changeUserBitmap;
	public static String systemIconUrl;
}
