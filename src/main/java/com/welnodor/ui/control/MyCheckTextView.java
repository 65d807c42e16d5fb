/*
 * A form row that pairs a caption with a checkbox, built either from a FieldModel for editing or
 * from a SearchModel for search criteria. The value is the string "1" or "0": setColumnValue
 * reduces any input to 0 or 1 and ticks the box, while getColumnValue rebuilds the string from the
 * box on every call. Edit rows whose edited flag is 1 are disabled and recoloured. The inflated
 * layout fills the width of this control.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.GlobalData;

@SuppressLint("InflateParams")
public class MyCheckTextView extends MyBaseControl implements CompoundButton.OnCheckedChangeListener {
	private int fliedType;

	private int edited;

	private String columnValue;

	private CheckBox checkBox;

	private View mView;

	private TextView tLine;

	@SuppressLint("DefaultLocale")
	public MyCheckTextView(Context context, FieldModel fModel, String columnValue) {
		super(context);
		// The field type arrives as a string, so a non-numeric value throws NumberFormatException
		// out of the constructor.
		this.fliedType = Integer.parseInt(fModel.getFieldtype());
		this.edited = fModel.getEdited();
		mView = LayoutInflater.from(context).inflate(R.layout.control_check_textview, null);
		TextView columName = (TextView) mView.findViewById(R.id.tv_columnName);
		checkBox = (CheckBox) mView.findViewById(R.id.cb_item);

		// The global font size is a string parsed as a float for each view, so an unparsable value
		// throws here.
		columName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		checkBox.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		columName.setText(fModel.getUsername());
		tLine = (TextView) mView.findViewById(R.id.line);
		
		// The colour is applied only when present; Color.parseColor throws for a string it cannot
		// read.
		if(!TextUtils.isEmpty(fModel.getControlColor())){
			columName.setTextColor(Color.parseColor(fModel.getControlColor()));
		}
		// A value of exactly 1 makes the row read-only.
		if (edited == 1) {
			checkBox.setEnabled(false);
			mView.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		// This must follow the checkbox lookup, because setColumnValue ticks checkBox directly.
		this.setColumnValue(columnValue);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(layoutParams);
		this.addView(mView);
	}

	/**
	 * Search rows skip the edited and colour handling and never call setColumnValue. Any non-empty
	 * value ticks the box, so "0" also shows as checked.
	 */
	public MyCheckTextView(Context context, SearchModel fModel, String columnValue) {
		super(context);
		this.fliedType = fModel.getFieldtype();
		mView = LayoutInflater.from(context).inflate(R.layout.control_check_textview, null);
		TextView columName = (TextView) mView.findViewById(R.id.tv_columnName);
		checkBox = (CheckBox) mView.findViewById(R.id.cb_item);
		checkBox.setOnCheckedChangeListener(this);
		columName.setText(fModel.getUsername());
		columName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		checkBox.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		if (!TextUtils.isEmpty(columnValue)) {
			checkBox.setChecked(true);
			mView.setBackgroundColor(Color.WHITE);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(layoutParams);
		this.addView(mView);
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public String getColumnValue() {
		// The box is the source of truth: after the user ticks it, this returns "1" whatever value
		// was set earlier.
		this.columnValue = checkBox.isChecked() == true ? "1" : "0";
		return columnValue;
	}

	public int getFliedType() {
		return fliedType;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Only replaces the reference that the getter and setter read; the view tree keeps the
	 * inflated checkbox.
	 */
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	/**
	 * Normalises input: "1" gives 1, "2" gives 0, and "abc" or null makes parseInt throw, which is
	 * swallowed so the value stays 0.
	 */
	public void setColumnValue(String columnValue) {
		int value = 0;
		try {
			value = Integer.parseInt(columnValue);
			if(value != 0 && value!=1){
				value = 0;
			}
		} catch (Exception e) {
		}
		this.columnValue = "" +value;
		checkBox.setChecked(value == 1 ? true : false);
	}

	public void setFliedType(int fliedType) {
		this.fliedType = fliedType;
	}
}
