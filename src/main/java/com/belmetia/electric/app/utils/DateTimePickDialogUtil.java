/*
 * Wraps a DatePickerDialog around one Calendar. The constructor seeds the calendar from a
 * yyyy-MM-dd string and the dialog opens on that date. A chosen date is written back into the
 * calendar and into the given EditText.
 */
package com.belmetia.electric.app.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，选中的日期以yyyy-MM-dd写入输入框
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// An unparseable string leaves the calendar at the current date and time.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// 无初始日期时从今天开始
		}
	}

	public DatePickerDialog dateTimePicKDialog(final EditText inputDate) {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based and is passed straight through. The time of day
				// is kept but never shown.
				calendar.set(year, month, day);
				inputDate.setText(format.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
