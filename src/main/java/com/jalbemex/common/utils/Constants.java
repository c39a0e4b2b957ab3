/*
 * Maps facility names to icon file names; the map is filled when the class loads and stays
 * mutable.
 */
package com.jalbemex.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图库常量：设施名称对应的图标（assets中的文件）
 */
public class Constants {

	public static final Map<String, String> LOGO_MAP = new HashMap<String, String>();

	static {
		LOGO_MAP.put("卫生间", "weishengjian.png");
		LOGO_MAP.put("电梯", "dianti.png");
	}
}
