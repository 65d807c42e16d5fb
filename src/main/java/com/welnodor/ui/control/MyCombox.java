/*
 * A labelled Spinner row whose options come from a comma-separated string of "value|text" entries.
 * addList shows the text part of each entry and keeps the split entries in data, which the
 * selection lookups and onItemSelected index by position. For LabComboxValue and
 * LabComboxValueParam types the stored value is the first part; for other types it is the text.
 * When the user changes the selection, the row reloads and clears the MyParamAutoTextEdit controls
 * named in reloadfields, then passes the value to sibling controls through Util.SetOtherData.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.LogUtil;
import com.welnodor.util.Util;

/**
 * 自定义数据下拉列表显示View控件
 */
@SuppressLint("InflateParams")
public class MyCombox extends MyBaseControl implements AdapterView.OnItemSelectedListener {
	/** 显示字段名称 */
	protected TextView mColTextView; 
	/** 在list中选择的数据 */
	protected Spinner mColSpinner; 
	/** 字段类型 */
	private int fliedType; 

	/** 1 不可编辑 */
	private int edited; 
	/** 当前Activity */
	protected Context mContext;
	/** 下拉列表数据 */
	private String comBoxData; 
	/** View */
	protected View mComboxView;
	/**下拉列表数据*/
	private String[] data;
	/** 线条 */
	private TextView tLine;

	@SuppressLint("DefaultLocale")
	public MyCombox(Context context, FieldModel fieldModel, String columnValue) {
		super(context);
		this.mContext = context;
		// A non-numeric field type throws NumberFormatException from the constructor.
		this.fliedType = Integer.parseInt(fieldModel.getFieldtype()); 
		this.edited = fieldModel.getEdited();
		// The option string has to be stored before addList runs, because addList reads it through
		// getComBoxData.
		this.comBoxData = fieldModel.getComBoxData();
		
		mComboxView = LayoutInflater.from(context).inflate(R.layout.control_combox, null);
		mColTextView = (TextView) mComboxView.findViewById(R.id.tv_columnName);
		mColTextView.setText(fieldModel.getUsername() + " :");	
		mColSpinner = (Spinner) mComboxView.findViewById(R.id.tv_columnValue);
		mColSpinner.setOnItemSelectedListener(this);
		mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));	 
		if(!TextUtils.isEmpty(fieldModel.getControlColor())){
			mColTextView.setTextColor(Color.parseColor(fieldModel.getControlColor()));
		}		
		tLine = (TextView) mComboxView.findViewById(R.id.line);
		// The adapter must exist before preselection, since both lookups read the spinner's
		// adapter and the data array.
		addList();
		// Value-typed combos match the stored value against the first part of each entry; all
		// other types match the displayed text.
		if (!TextUtils.isEmpty(columnValue)) {
			if(fliedType==ControlType.LabComboxValue||fliedType==ControlType.LabComboxValueParam){
				setSpinnerItemSelectedByValue(columnValue);
			}else{
				setSpinnerItemSelectedByText(columnValue);
			}
		}
		// The spinner is disabled only after preselection, so a read-only row still shows its
		// stored choice.
		if (edited==1) {
			mColSpinner.setEnabled(false);
			mComboxView.setBackgroundResource(R.color.circular);
			mColSpinner.setBackgroundResource(R.color.circular);
			tLine.setBackgroundResource(R.color.white);
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mComboxView.setLayoutParams(layoutParams);
		this.addView(mComboxView);
	}

	public MyCombox(Context context, SearchModel searchModel, String columnValue) {
		super(context);
		this.mContext = context;
		this.fliedType = searchModel.getFieldtype();
		this.comBoxData = searchModel.getComboxdata();
		
		mComboxView = LayoutInflater.from(context).inflate(R.layout.control_combox, null);
		mColTextView = (TextView) mComboxView.findViewById(R.id.tv_columnName);
		mColTextView.setText(searchModel.getUsername() + " :");
		mColTextView.setTextSize(16.0f);
		mColSpinner = (Spinner) mComboxView.findViewById(R.id.tv_columnValue);
		mColSpinner.setOnItemSelectedListener(this);
		tLine = (TextView) mComboxView.findViewById(R.id.line);
		mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
		addList();
		// Values that contain "{#" are not preselected, so the spinner keeps its default position.
		if (!TextUtils.isEmpty(columnValue) && !columnValue.contains("{#")) {
			if(fliedType==ControlType.LabComboxValue||fliedType==ControlType.LabComboxValueParam){
				setSpinnerItemSelectedByValue(columnValue);
			}else{
				setSpinnerItemSelectedByText(columnValue);
			}
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mComboxView.setLayoutParams(layoutParams);
		this.addView(mComboxView);
	}
	
	/**
	 * Builds the display list. For "1|Red,2|Blue", data is ["1|Red","2|Blue"] and the spinner
	 * shows ["Red","Blue"]. An entry with no bar, such as "3", shows as an empty string. A lone
	 * "|" splits to an empty array and shows "请选择". When the option string is empty, the adapter
	 * is empty and data keeps its previous contents.
	 */
	protected void addList() {
		String[] str = new String[] {};
		if (!TextUtils.isEmpty(getComBoxData())) {
			data = getComBoxData().split(",");
			if (data != null) {
				str = new String[data.length];
				for (int i = 0; i < data.length; i++) {
					String[] os = data[i].split("\\|");
					if (os == null || os.length==0) {
						str[i] = "请选择";
					} else {
						if (os.length >= 2) {
							str[i] = os[1];
						}else if(os.length==1){
							str[i] = "";
						}						
					}
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, str);
		// The closed spinner uses the platform item layout, while the open drop-down uses the
		// app's own item layout.
		adapter.setDropDownViewResource(R.layout.control_autoedittext_item);
		mColSpinner.setAdapter(adapter);
	}	

	public String getComBoxData() {
		return comBoxData;
	}

	public int getFliedType() {
		return fliedType;
	}

	public Spinner getTvColumValue() {
		return mColSpinner;
	}

	/**
	 * 绑定spinner下拉列表
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {	
		// Finds the new value from data at the chosen position. For the entry "1|Red", value types
		// store "1" and text types store "Red". A text-type entry without a bar leaves value empty
		// and the stored value unchanged.
		String value ="";		
		// The stored value before this choice.
		String oldValue = getMyValue();
		String[] os = data[position].split("\\|");
		if(fliedType==ControlType.LabComboxValue||fliedType==ControlType.LabComboxValueParam){
			if(os.length>=1){				
				setMyValue(os[0]);
				setMyText(os[0]);
				value = os[0];
			}
		}else{
			if(os.length>=2){				
				setMyValue(os[1]);
				setMyText(os[1]);
				value = os[1];
			}
		}
		String columnValue = getMyValue(); 		
		
		((TextView) view).setTextSize(12f);
		// Dependent reloads happen only on a real change from a non-empty earlier value, so the
		// first selection after an empty start triggers none.
		if (!TextUtils.isEmpty(oldValue) && !value.equals(oldValue)) {
			FieldModel fModel = getfModel();
			if (fModel != null && !TextUtils.isEmpty(fModel.getReloadfields())) {
				// reloadfields is a comma list of control variables found under the parent
				// LinearLayout. Only MyParamAutoTextEdit matches are reloaded from their own model
				// and cleared.
				String[] reLoadFieldVariables = fModel.getReloadfields().split(",");
				for (int i = 0; i < reLoadFieldVariables.length; i++) {
					MyBaseControl tempControl = Util.findControl((LinearLayout) getParent(), reLoadFieldVariables[i]);
					if (tempControl instanceof MyParamAutoTextEdit) {
						((MyParamAutoTextEdit) tempControl).reloadData(tempControl.getfModel());
						((MyParamAutoTextEdit) tempControl).setAutoEditText("");
					}
				}
			}
		}
		// Propagation uses the value after the update, so it runs even when the selection did not
		// change.
		if (!TextUtils.isEmpty(columnValue)) {
			Util.SetOtherData((LinearLayout) getParent(), this, columnValue);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void setComBoxData(String comBoxData) {
		this.comBoxData = comBoxData;
	}

	public void setFliedType(int fliedType) {
		this.fliedType = fliedType;
	}
	
	/**
	 * Compares against each adapter item's string form and stops at the first match. Without a
	 * match, both the selection and the stored value stay as they were.
	 */
	public void setSpinnerItemSelectedByText(String value) {
		SpinnerAdapter adapter = mColSpinner.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			LogUtil.e("Tag", i+"");
			if (value.equals(adapter.getItem(i) + "")) {
				 setMyValue(value);
				mColSpinner.setSelection(i, true);				
				break;
			}
		}
	}

	/**
	 * An empty value selects position 0 when any options exist. Otherwise the value is matched
	 * against the first part of data[i], which assumes the adapter was built from data by addList.
	 * The stored value is set at once, but the selection is posted through runOnUiThread, so
	 * mContext must be an Activity or the cast throws.
	 */
	public void setSpinnerItemSelectedByValue(final String value) {
		SpinnerAdapter adapter = mColSpinner.getAdapter();
		int count = adapter.getCount();
		if(TextUtils.isEmpty(value)){
			if(count>0){
				mColSpinner.setSelection(0, true);
			}
		}else{
		for (int i = 0; i < count; i++) {
			// A final copy of the index so the Runnable can capture it.
			final int position = i;
			String[] os = data[i].split("\\|");
			if(os.length>=1){
				 String item = os[0];
				if (value.equals(item)) {
					 setMyValue(item);
					((Activity)mContext).runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mColSpinner.setSelection(position, true);
						}				
					});
									
					break;
					}
				}
			}
		}
	}

	public void setTvColumValue(Spinner tvColumValue) {
		this.mColSpinner = tvColumValue;
	}
}
