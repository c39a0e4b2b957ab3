/*
 * Holds the size and ARGB color for drawn text; the size is kept in pixels, converted once from sp
 * with the given context when it is set.
 */
package com.jalbemex.frm.drawmap;

import android.content.Context;

import com.jalbemex.frm.utils.RMathUtils;

public class TextStyle {
	private int textsize;
	private int textcolor = 0xff331004;

	public int getTextcolor() {
		return textcolor;
	}

	public void setTextcolor(int textcolor) {
		this.textcolor = textcolor;
	}

	public int getTextsize() {
		return textsize;
	}

	public void setTextsize(Context context, int textsize) {
		this.textsize = RMathUtils.sp2px(context, textsize);
	}
}
