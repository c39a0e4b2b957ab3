/*
 * Static, process-wide flag with no logic; it is false until some caller sets it.
 */
package com.belmetia.electric.app.ui;

/**
 * 首页横幅的触摸状态，由ViewPagerBanner写入
 */
public class HomeFragmentV2 {

	public static boolean isOnTouch;
}
