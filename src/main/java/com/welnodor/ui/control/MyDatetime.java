/*
 * A labelled button row that shows a date or time value formatted for its field type and lets the
 * user choose a new one in DateChooseWheelViewDialog. dateFormat replaces 'T' with a space and '/'
 * with '-', then reformats the text with a pattern chosen by field type, falling back to the
 * normalised text. A chosen value is written to columnValue, the base text and value, and the
 * button, then passed to sibling controls through Util.SetOtherData and Util.SetOtherCalcData.
 * setDateValue and a DatePickerDialog listener field are two more ways to set the value.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

@SuppressLint("InflateParams")
public class MyDatetime extends MyBaseControl implements View.OnClickListener {
	private Button tvColumValue;
	public String columnValue;
	private int edited; // 1 不可编辑
	private int fieldTypeId;
	private TextView tLine;

	private String columnName;
	private TextView tvColumName;
	public Context context;

	public MyDatetime(final Context context, final FieldModel fModel, String columnValue) {
		super(context);
		this.context = context;
		this.columnName = fModel.getUsername();
		this.columnValue = columnValue;
		edited = fModel.getEdited();
		// A non-numeric field type throws NumberFormatException from the constructor.
		fieldTypeId = Integer.parseInt(fModel.getFieldtype() + "");
		View mView = LayoutInflater.from(context).inflate(R.layout.control_datetime, null);
		tvColumName = (TextView) mView.findViewById(R.id.tv_columnName);
		tvColumValue = (Button) mView.findViewById(R.id.tv_columnValue);
		tvColumName.setText(fModel.getUsername() + " :");
		tLine = (TextView) mView.findViewById(R.id.line);
		
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		
		if(!TextUtils.isEmpty(fModel.getControlColor())){
			tvColumName.setTextColor(Color.parseColor(fModel.getControlColor()));
		}
		if (!TextUtils.isEmpty(columnValue)) {
			tvColumValue.setText(dateFormat(columnValue,Integer.parseInt(fModel.getFieldtype())));
		} else {
			tvColumValue.setText("");
		}
		
		// With edited equal to 1 the button is disabled, so the picker cannot be opened from this
		// row.
		if (edited==1) {
			tvColumValue.setEnabled(false);
			mView.setBackgroundResource(R.color.circular);
			tvColumValue.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		
		tvColumValue.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(layoutParams);
		this.addView(mView);
	}

	public MyDatetime(final Context context, SearchModel searchModel, String columnValue) {
		super(context);
		this.context = context;
		this.columnName = searchModel.getUsername();
		this.columnValue = columnValue;
		// Search rows skip the edited and colour handling.
		fieldTypeId = Integer.parseInt(searchModel.getFieldtype() + "");
		View mView = LayoutInflater.from(context).inflate(R.layout.control_datetime, null);
		tvColumName = (TextView) mView.findViewById(R.id.tv_columnName);
		tvColumValue = (Button) mView.findViewById(R.id.tv_columnValue);
		tvColumName.setText(searchModel.getUsername() + " :");

		tLine = (TextView) mView.findViewById(R.id.line);
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		if (!TextUtils.isEmpty(columnValue)) {
			tvColumValue.setText(dateFormat(columnValue,searchModel.getFieldtype()));
		} else {
			tvColumValue.setText("");
		}
		tvColumValue.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(layoutParams);
		this.addView(mView);
	}
	
	/** 日期格式化 */
	@SuppressLint("SimpleDateFormat")
	public String dateFormat(String columValue,int fieldTypeId) {
		SimpleDateFormat sdf;
		// Input in the form yyyy/MM/ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss before parsing.
		String formatColumValue = columValue.replace('T', ' ').replace('/', '-');
		try {
			if (!TextUtils.isEmpty(formatColumValue)) {
				// Unknown field types fall back to the date-only pattern.
				if (fieldTypeId == ControlType.LabDate) { // datetime(年月日)
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				} else if (fieldTypeId == ControlType.LabDateTime) { // datetime(年月日时分秒)
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				} else if (fieldTypeId == ControlType.LabDateTimeShort) { // datetime(年月日时分)
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				} else if (fieldTypeId == ControlType.LabTime) { // datetime(时分秒)
					sdf = new SimpleDateFormat("HH:mm:ss");
				} else if (fieldTypeId == ControlType.LabShortTime) { // datetime(时分)
					sdf = new SimpleDateFormat("HH:mm");
				}else  {
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
				// Parses and formats with the same pattern. DateFormat.parse(String) can ignore
				// trailing text, so a LabDate field given a full date-time keeps only the date.
				return sdf.format(sdf.parse(formatColumValue));
			}
		} catch (Exception e) {
		}
		// Empty input, or input the pattern cannot parse, comes back only normalised, not
		// reformatted.
		return formatColumValue;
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
	public void onClick(View v) {
		try {
			// Only LabDate hides the time wheels; every other type shows them.
			boolean timePickerGone = false;
			if (fieldTypeId == ControlType.LabDate) {
				timePickerGone = true;
			}
			DateChooseWheelViewDialog dateDialog = new DateChooseWheelViewDialog(context, new DateChooseWheelViewDialog.DateChooseInterface() {
				@Override
				public void getDateTime(String year, boolean longTerm) {
					// The dialog's string is reformatted for this field type, then stored in the
					// button, columnValue and the base text and value before siblings are updated.
					String dateTime = dateFormat(year,fieldTypeId);
					tvColumValue.setText(dateTime);
					setColumnValue(dateTime);
					setMyText(dateTime);
					setMyValue(dateTime);
					// The parent must be a LinearLayout, or these casts throw; any exception is
					// shown by the catch below.
					Util.SetOtherData((LinearLayout) MyDatetime.this.getParent(), MyDatetime.this, "" + dateTime);
					Util.SetOtherCalcData((LinearLayout) MyDatetime.this.getParent(), MyDatetime.this, "" + dateTime);
				}
			});
			dateDialog.setTimePickerGone(timePickerGone);
			// Without a column name the title falls back to a generic date-choice caption.
			dateDialog.setDateDialogTitle(TextUtils.isEmpty(columnName) ? "日期选择" : columnName + "选择");
			dateDialog.showDateChooseDialog();
		} catch (Exception e) {
			MessageBox.show(WelnodorApplication.applicationContext, e.getMessage());
		}
	}

	/**
	 * DatePicker months are zero-based, so the month is shifted by one and padded to two digits.
	 * The day is not padded, so month 2 and day 5 give "-03-5".
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			try {
				String monthStr = "";
				if(month+1<10){
					monthStr = "0" + (month + 1);
				}else{
					monthStr = "" + (month + 1);
				}
				columnValue = year + "-" + monthStr + "-" + day;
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

	/**
	 * Stores the raw value in the base text and value and in columnValue, but shows the value
	 * formatted by dateFormat. The button update is posted through runOnUiThread, so mContext must
	 * be an Activity. Empty input clears the button directly and leaves the stored values as they
	 * were.
	 */
	public void setDateValue(String columnValue, int fieldTypeId) {
		if (!TextUtils.isEmpty(columnValue)) {
			setMyText(columnValue);
			setMyValue(columnValue);
			this.columnValue = columnValue;
			final String formatColumValue = dateFormat(columnValue, fieldTypeId);
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					tvColumValue.setText(formatColumValue);
				}
			});
		} else {
			tvColumValue.setText("");
		}
	}

	public void setTvColumValue(Button tvColumValue) {
		this.tvColumValue = tvColumValue;
	}
}
