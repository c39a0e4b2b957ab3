/*
 * Lookup table from bracketed emoji codes to drawable resource ids, filled once in a static block
 * when the class loads.
 */
package com.belmetia.electric.app.config;

import com.belmetia.electric.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情代码对应的图片
 */
public class EmojiConstants {

	public static final Map<String, Integer> EmojiMap = new HashMap<String, Integer>();

	static {
		put("xfdfj", 30, R.drawable.emoji_xfdfj);
		put("bs", 15, R.drawable.emoji_bs);
		put("fxl", 12, R.drawable.emoji_fxl);
		put("xsn", 14, R.drawable.emoji_xsn);
		put("lyy", 14, R.drawable.emoji_lyy);
		put("kwy", 10, R.drawable.emoji_kwy);
		put("czj", 12, R.drawable.emoji_czj);
	}

	private static void put(String group, int count, int resId) {
		for (int i = 1; i <= count; i++) {
			// For example, put("bs", 15, ...) adds the keys [bs1] through [bs15], all tied to the
			// given resId. Numbering starts at 1, so [bs0] is never a key.
			EmojiMap.put("[" + group + i + "]", resId);
		}
	}
}
