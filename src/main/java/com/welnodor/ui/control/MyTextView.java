/*
 * Shows a read-only row with a label and a formatted value, plus a dial button when the column
 * type is the phone type. The value is formatted for display through the base control's data
 * format, while the unformatted string is kept for getColumnValue and for dialling.
 */
package com.welnodor.ui.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

@SuppressLint("InflateParams")
public class MyTextView extends MyBaseControl {
	private TextView tvColumName;
	private TextView tvColumValue;
	private Button btnAction;// 按钮
	private String columnName;// 属性名称
	private String columnValue;// 属性值
	private String columnType;// 属性类型

	/**
	 * The label gets a trailing " :", so "Name" is shown as "Name :", and the value is shown
	 * through setColumnValue.
	 */
	public MyTextView(Context context, String columnName, String columnValue) {
		super(context);
		// 获得控件布局样式
		View view = LayoutInflater.from(context).inflate(
				R.layout.control_textview, null);
		// 初始化控件
		tvColumName = (TextView) view.findViewById(R.id.tv_columnName);//字段标签
		tvColumValue = (TextView) view.findViewById(R.id.tv_columnValue);//字段值
		btnAction = (Button) view.findViewById(R.id.btnAction);//功能按钮
		// 设置值
		this.columnName = columnName;
		this.columnValue = columnValue;
		tvColumName.setText(this.columnName + " :");// 显示字段名称
		tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));//设置字体大小
		tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

		// 设置字段值
		setColumnValue(columnValue);
		//设置控件样式，占满整行
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(view);
	}

	/**
	 * A non-empty column type must be numeric text, or NumberFormatException is thrown. The dial
	 * button calls the value passed here, not the formatted text.
	 */
	public MyTextView(final Context context, String columnName,
			final String columnValue, String columnType) {
		this(context, columnName, columnValue);
		this.columnType = columnType;
		//如果为电话类型，呼出手机拨号
		if (!TextUtils.isEmpty(columnType)
				&& (Integer.parseInt(columnType) == ControlType.LabPhone)) {
			this.btnAction.setBackgroundResource(R.mipmap.phone);
			btnAction.setVisibility(View.VISIBLE);
			btnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到拨号
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + columnValue));
					// Without CALL_PHONE the click returns silently; context is cast to Activity
					// for the check.
					if (ActivityCompat.checkSelfPermission((Activity) context,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					context.startActivity(intent);
				}
			});
		}

	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	/**
	 * Returns the raw value from construction, because setColumnValue changes only the displayed
	 * text.
	 */
	public String getColumnValue() {
		return columnValue;
	}

	public TextView getTvColumName() {
		return tvColumName;
	}

	public TextView getTvColumValue() {
		return tvColumValue;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	/**
	 * 格式化数据样式
	 * 
	 * @param columnValue
	 */
	public void setColumnValue(String columnValue) {
		// 格式化数据
		try {
			// Any exception, from getfModel or from formatData, leaves the unformatted value
			// displayed.
			columnValue = Util.formatData(getfModel().getDataformat(),
					columnValue);
		} catch (Exception e) {

		}
		tvColumValue.setText(columnValue);
	}

	public void setTvColumName(TextView tvColumName) {
		this.tvColumName = tvColumName;
	}

	public void setTvColumValue(TextView tvColumValue) {
		this.tvColumValue = tvColumValue;
	}
}
