package com.belmetia.electric.app.slidingmenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the bundled third-party SlidingMenu widget, which no registry serves: it keeps the
 * settings ViewPagerBanner makes (sliding on or off, the mode, the shadow width) and draws no
 * menu.
 */
public class SlidingMenu extends FrameLayout {

	private boolean slidingEnabled = true;
	private int mode;
	private int shadowWidth;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}
}
