/*
 * Holds one mutable static log level, starting at 0.
 */
package com.jalbemex.common.utils;

/**
 * 地图库日志级别
 */
public class RMLog {

	public static int LOG_LEVEL = 0;
}
