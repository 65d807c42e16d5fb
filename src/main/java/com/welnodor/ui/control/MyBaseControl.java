/*
 * Base LinearLayout for form and search controls. It holds the field or search model behind the
 * control, plus the value and display-text pair that subclasses set when a choice is made.
 */
package com.welnodor.ui.control;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;

public class MyBaseControl extends LinearLayout {

	private FieldModel fModel;
	private SearchModel sm;

	private String myValue;
	private String myText;
	public Context mContext;
	public String mParentObject;
	
	public MyBaseControl(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Never returns null: a null or empty text comes back as "", unlike getMyValue.
	 */
	public String getMyText() {
		if (TextUtils.isEmpty(myText))
			return "";
		return myText;
	}

	public String getMyValue() {
		return myValue;
	}

	public SearchModel getSm() {
		return sm;
	}

	public FieldModel getfModel() {
		return fModel;
	}

	public void setMyText(String myText) {
		this.myText = myText;
	}

	public void setMyValue(String myValue) {
		this.myValue = myValue;
	}

	public void setSm(SearchModel sm) {
		this.sm = sm;
	}

	public void setfModel(FieldModel fModel) {
		this.fModel = fModel;
	}
}
