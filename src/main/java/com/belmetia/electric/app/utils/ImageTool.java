/*
 * Reads a whole file into memory and returns its bytes as one Base64 line with no wrapping; a
 * missing or unreadable file yields an empty string.
 */
package com.belmetia.electric.app.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageTool {

	/**
	 * 图片文件转为Base64字符串，读取失败返回空串
	 */
	public static String getImageStr(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				// A single read may return fewer bytes than asked for, so reading repeats until
				// the buffer is full.
				while (off < data.length) {
					off += in.read(data, off, data.length - off);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
