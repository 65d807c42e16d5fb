/*
 * Creates a date picker and a 24-hour time picker once in the constructor. Each call to
 * showDateChooseDialog places them in a fresh vertical layout inside a new AlertDialog. 确定 formats
 * the pickers' current values and passes them to the callback, always with longTerm false; 取消 only
 * dismisses. The title must be set before the dialog is shown. Time visibility is read when 确定 is
 * tapped, so it must be set before then.
 */
package com.welnodor.ui.control.datechoosewheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 日期时间选择框: the platform's date and time pickers in one dialog; 确定 hands the chosen
 * "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd" when the time part is hidden) to the DateChooseInterface.
 */
public class DateChooseWheelViewDialog {

	public interface DateChooseInterface {
		void getDateTime(String time, boolean longTerm);
	}

	private final Context context;
	private final DateChooseInterface dateChooseInterface;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	/**
	 * Default title; setDateDialogTitle takes effect from the next show.
	 */
	private String title = "日期选择";
	private AlertDialog dialog;

	public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
		this.context = context;
		this.dateChooseInterface = dateChooseInterface;
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
	}

	public void setTimePickerGone(boolean isGone) {
		timePicker.setVisibility(isGone ? View.GONE : View.VISIBLE);
	}

	public void setDateDialogTitle(String title) {
		this.title = title;
	}

	public void showDateChooseDialog() {
		// The pickers are reused across shows, and a view can have only one parent. Emptying the
		// old layout frees both pickers, since they share it.
		if (datePicker.getParent() != null) {
			((ViewGroup) datePicker.getParent()).removeAllViews();
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						dateChooseInterface.getDateTime(getSelectedTime(), false);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	private String getSelectedTime() {
		// DatePicker months are zero-based, hence the +1: month index 0 becomes "01". Locale.US
		// keeps the digits ASCII whatever the device locale.
		String date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
		if (timePicker.getVisibility() == View.GONE) {
			return date;
		}
		// The picker has no seconds, so they are always 00; for example, hour 9 and minute 5 give
		// " 09:05:00".
		return date + String.format(Locale.US, " %02d:%02d:00", timePicker.getHour(), timePicker.getMinute());
	}
}
