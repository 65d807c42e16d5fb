/*
 * Loads the records of the source named by the "sourceid" extra via getBillSourceRecord and shows
 * each record as a check box. 确定 collects the checked records, returns them in "data" as a JSON
 * array string with result code 11, and finishes. rows and mChecks are filled together in
 * onLoaded, so index i in each refers to the same record.
 */
package com.welnodor.ui.bill2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.ViewWelnodor;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据来源: the records of one bill source (getbillsourcerecord) to check; 确定 returns the checked
 * rows as result 11 ("data", a JSON array).
 */
public class BillSourceActivity extends BaseEditActivity<ViewWelnodor, BaseModel> {
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	/**
	 * Starts empty, so objectAction returns an empty array if nothing has loaded.
	 */
	private JSONArray rows = new JSONArray();
	private List<CheckBox> mChecks = new ArrayList<CheckBox>();
	private LinearLayout llContainer;

	public BillSourceActivity() {
		super(ViewWelnodor.class, R.layout.bill_source);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getIntent().getStringExtra("sourcename"));
		showObject("确定");
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		new ActionInnerTask().execute();
	}

	@Override
	public String onActionChanges(String... params) {
		mResponse = mHttpClient.getBillSourceRecord(getIntent().getStringExtra("sourceid"), "", 1);
		return null;
	}

	@Override
	public void onLoaded(String detail) {
		if (!mResponse.getSuccess()) {
			Util.showToast(mResponse.getMsg());
			return;
		}
		rows = JSON.parseArray(mResponse.getData() + "");
		for (int i = 0; i < rows.size(); i++) {
			CheckBox check = new CheckBox(this);
			// The label is the record's values in map order, in Java collection form, for example
			// "[A01, 5]"; field names are not shown.
			check.setText(rows.getJSONObject(i).values().toString());
			llContainer.addView(check);
			mChecks.add(check);
		}
		if (rows.size() == 0) {
			getEmpty();
		}
	}

	/** 确定 */
	@Override
	public void objectAction() {
		// A new array is built on each tap, so only the boxes checked on this screen are returned.
		JSONArray picked = new JSONArray();
		for (int i = 0; i < mChecks.size(); i++) {
			if (mChecks.get(i).isChecked()) {
				picked.add(rows.get(i));
			}
		}
		Intent data = new Intent();
		data.putExtra("data", picked.toJSONString());
		// The caller must test for result code 11 and parse "data" back into a JSON array.
		setResult(11, data);
		finish();
	}
}
