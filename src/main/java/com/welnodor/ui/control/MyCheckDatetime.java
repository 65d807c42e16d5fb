/*
 * Builds a labelled row with a check box and a button that shows a date or time and opens a wheel
 * picker when clicked. dateFormat normalises incoming and picked strings to the pattern that the
 * field type chooses, and a picked result is written to the button, to columnValue and to the base
 * control's text and value. The SearchModel constructor leaves the button disabled until the box
 * is ticked, and the FieldModel constructor leaves it enabled unless the field is read-only. A
 * DatePickerDialog listener is also held for callers that show the platform dialog instead.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.WelnodorApplication;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.ui.control.datechoosewheelview.DateChooseWheelViewDialog;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.MessageBox;
import com.welnodor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带选择框的日期时间控件
 */
@SuppressLint("InflateParams")
public class MyCheckDatetime extends MyBaseControl implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Button tvColumValue;
	private String columnName;
	/**
	 * The last value given or picked; it holds the raw constructor argument until a date is
	 * chosen.
	 */
	public String columnValue;
	public Context context;
	/**
	 * Field type code; it selects the format pattern and decides whether the picker hides its time
	 * wheels.
	 */
	private int fieldTypeId;
	/**
	 * A value of 1 marks the field read-only, which disables both the button and the check box.
	 */
	private int edited;
	private View v;
	private TextView tvColumName;
	private CheckBox cb_item;
	private TextView tLine;

	public MyCheckDatetime(Context context, FieldModel fieldModel, String value) {
		super(context);
		this.context = context;
		this.columnValue = value;
		this.columnName = fieldModel.getUsername();
		this.edited = fieldModel.getEdited();
		fieldTypeId = Integer.parseInt(fieldModel.getFieldtype());

		v = LayoutInflater.from(context).inflate(R.layout.control_check_datetime, null);

		tvColumName = (TextView) v.findViewById(R.id.tv_columnName);
		tvColumValue = (Button) v.findViewById(R.id.tv_columnValue);
		cb_item = (CheckBox) v.findViewById(R.id.cb_item);
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		tvColumName.setText(fieldModel.getUsername() + " :");

		tLine = (TextView) v.findViewById(R.id.line);
		if (!TextUtils.isEmpty(fieldModel.getControlColor())) {
			tvColumName.setTextColor(Color.parseColor(fieldModel.getControlColor()));
		}
		if (!TextUtils.isEmpty(value)) {
			// Only the button text is reformatted; columnValue keeps the raw string.
			tvColumValue.setText(dateFormat(value,Integer.parseInt(fieldModel.getFieldtype())));
		} else {
			tvColumValue.setText("");
		}

		if (edited == 1) {
			tvColumValue.setEnabled(false);
			cb_item.setEnabled(false);
			v.setBackgroundResource(R.color.circular);
			tvColumValue.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}

		tvColumValue.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		this.addView(v);

	}

	public MyCheckDatetime(Context context, SearchModel fieldModel, String value) {
		super(context);
		this.context = context;
		this.columnName = fieldModel.getUsername();
		this.columnValue = value;
		this.fieldTypeId = Integer.parseInt(fieldModel.getFieldtype()+"");
		v = LayoutInflater.from(context).inflate(R.layout.control_check_datetime, null);

		tvColumName = (TextView) v.findViewById(R.id.tv_columnName);
		tvColumValue = (Button) v.findViewById(R.id.tv_columnValue);
		cb_item = (CheckBox) v.findViewById(R.id.cb_item);
		cb_item.setOnCheckedChangeListener(this);

		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		tvColumName.setText(fieldModel.getUsername() + " :");
		tLine = (TextView) v.findViewById(R.id.line);
		if (!TextUtils.isEmpty(value)) {
			tvColumValue.setText(dateFormat(value,fieldModel.getFieldtype()));
		} else {
			tvColumValue.setText("");
		}

		// Stays disabled until the check box is ticked; a value given here does not tick the box.
		tvColumValue.setEnabled(false);
		tvColumValue.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		this.addView(v);
	}

	@SuppressLint("SimpleDateFormat") 
	public String dateFormat(String value,int filedType) {
		// "T" and "/" separators become a space and "-", so text shaped like yyyy/MM/ddTHH:mm:ss
		// turns into yyyy-MM-dd HH:mm:ss before parsing.
		String newValue = value.replace('T', ' ').replace('/', '-');
		try {	
			SimpleDateFormat sdf;
			if (!TextUtils.isEmpty(newValue)) {
				if (filedType == ControlType.LabDate) { 
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}else if (filedType == ControlType.LabDateTime) { 
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}else if (filedType == ControlType.LabDateTimeShort) {
					 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				}else if (filedType == ControlType.LabTime) {
					sdf = new SimpleDateFormat("HH:mm:ss");
				}else if (filedType == ControlType.LabShortTime) {
					sdf = new SimpleDateFormat("HH:mm");
				} else {
					// Unknown types fall back to the date-only pattern.
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
				// Parsing reads only as much text as the pattern needs, so a full date-time given
				// to a LabDate field comes back as the date alone; reformatting also pads
				// single-digit fields, so a month "3" becomes "03".
				Date newDate = sdf.parse(newValue);
				newValue = sdf.format(newDate);
				return newValue;
			}
		} catch (Exception e) {
			Util.showToast("格式化时间出错");
		}
		// On a parse error a toast is shown and the separator-replaced text is returned
		// unformatted; an empty value is returned as is, without a toast.
		return newValue;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public DatePickerDialog.OnDateSetListener getDateListener() {
		return dateListener;
	}

	public Button getTvColumValue() {
		return tvColumValue;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tvColumValue.setEnabled(isChecked);
		tvColumValue.setBackgroundColor(isChecked ? Color.WHITE : getResources().getColor(R.color.circular));
		v.setBackgroundColor(isChecked ? Color.WHITE : getResources().getColor(R.color.circular));
	}

	@Override
	public void onClick(View v) {
		try {

			boolean hideTimePicker = false;
			// Only LabDate hides the time wheels; every other type, including the time-only ones,
			// shows them.
			if (this.fieldTypeId == ControlType.LabDate) {
				hideTimePicker = true;
			}
			DateChooseWheelViewDialog dialog = new DateChooseWheelViewDialog(
					context, new DateChooseWheelViewDialog.DateChooseInterface() {
						@Override
						public void getDateTime(String value, boolean istrue) {
							// The picker's result goes through the same formatting as the initial
							// value before it is shown and stored.
							String date = dateFormat(value,fieldTypeId);
							tvColumValue.setText(date);
							setColumnValue(date);
							setMyText(date);
							setMyValue(date);
						}
					});
			dialog.setTimePickerGone(hideTimePicker);
			// Titles the dialog with the column name followed by the selection suffix, or with a
			// default title when the name is empty.
			dialog.setDateDialogTitle(TextUtils.isEmpty(columnName)? "日期选择":columnName+"选择");
			dialog.showDateChooseDialog();
		} catch (Exception e) {
			// Errors while building or showing the dialog are reported through MessageBox on the
			// application context.
			MessageBox.show(WelnodorApplication.applicationContext,
					e.getMessage());
		}

	}

	/**
	 * Shows and stores the picked date the same way the wheel-picker callback does, but without
	 * passing it through dateFormat.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		// 在按钮上显示所选日期
		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			try {
				// The platform month is zero-based, hence the +1; the parts are not zero-padded,
				// so month index 2 and day 5 end in "-3-5".
				columnValue = year + "-" + (month+1) +"-"+ dayOfMonth;
				tvColumValue.setText(columnValue);
				setMyText(columnValue);
				setMyValue(columnValue);
			} catch (Exception e) {
				Util.showToast("时间格式错误");
			}
		}
	};

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public void setDateListener(DatePickerDialog.OnDateSetListener dateListener) {
		this.dateListener = dateListener;
	}

	public void setTvColumValue(Button tvColumValue) {
		this.tvColumValue = tvColumValue;
	}
}
