/*
 * Quick-ask screen: the quick-reply screen with its own phrase list and result key.
 */
package com.belmetia.electric.app.ui;

import com.belmetia.electric.app.R;

/**
 * 快速提问：选一句常用问题或自己输入，以"sendAskMsg"返回
 */
public class QuicklyAskActivityNew extends QuicklyReplayActivityNew {

	public QuicklyAskActivityNew() {
		// These assignments run before onCreate reads the two fields.
		phrasesRes = R.array.quick_ask;
		resultKey = "sendAskMsg";
	}
}
