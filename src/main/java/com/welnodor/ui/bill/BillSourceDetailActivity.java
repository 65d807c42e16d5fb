/*
 * Fetches the detail rows of one source bill with BillSourceDetail, using the extras passed by the
 * source list. Each row is drawn as a CHScrollViewBillDetailSource holding a check box and then
 * one TextView per column. mHScrollViews and mChecks are filled in row order, parallel to rows, so
 * index i in each refers to the same row. onScrollChanged keeps every row at the touched row's
 * horizontal offset. 确定 appends the checked rows to the static jarray, broadcasts BILL_ADD and
 * closes.
 */
package com.welnodor.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BillKdData;
import com.welnodor.entities.FieldModel;
import com.welnodor.net.BillHttpClient;
import com.welnodor.ui.control.CHScrollViewBillDetailSource;
import com.welnodor.views.ViewWelnodor;

import java.util.ArrayList;
import java.util.List;

/**
 * 来源明细: the detail rows of one source bill (BillSourceDetail), each in a horizontal row that
 * scrolls with the others; 确定 adds the checked rows to jarray and broadcasts BILL_ADD.
 */
public class BillSourceDetailActivity extends BaseEditActivity<ViewWelnodor, BaseModel> {
	/**
	 * Broadcast by objectAction only after jarray has been extended, so a receiver already sees
	 * the new rows.
	 */
	public static final String BILL_ADD = "action.bill.source.add";
	/** The rows picked so far, read by the bill detail screen on BILL_ADD. */
	public static JSONArray jarray = new JSONArray();
	/** The row the user touched last; only it forwards its scrolling. */
	public CHScrollViewBillDetailSource mTouchView;
	/**
	 * One scroll view per row, in row order; onScrollChanged walks this list to move every row
	 * except the touched one.
	 */
	private List<CHScrollViewBillDetailSource> mHScrollViews = new ArrayList<CHScrollViewBillDetailSource>();
	/**
	 * Parallel to rows: mChecks.get(i) decides whether rows.get(i) is picked.
	 */
	private List<CheckBox> mChecks = new ArrayList<CheckBox>();
	private BillHttpClient billHttp = new BillHttpClient();
	private BillKdData detailData;
	private JSONArray rows = new JSONArray();
	private LinearLayout llContainer;

	public BillSourceDetailActivity() {
		super(ViewWelnodor.class, R.layout.bill_source);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getIntent().getStringExtra("moduleName"));
		showObject("确定");
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		new ActionInnerTask().execute();
	}

	@Override
	public String onActionChanges(String... params) {
		Intent intent = getIntent();
		detailData = billHttp.BillSourceDetail(intent.getStringExtra("moduleId"), intent.getStringExtra("SourceId"),
				intent.getStringExtra("formKey"), intent.getStringExtra("rowId"), "");
		return null;
	}

	@Override
	public void onLoaded(String detail) {
		// rows stays the empty initial array when the response or its data is null.
		if (detailData != null && detailData.getData() != null) {
			rows = JSON.parseArray(detailData.getData());
		}
		// The columns decide which fields each line shows and in what order; with no columns, each
		// line holds only its check box.
		List<FieldModel> columns = detailData == null || detailData.getColumns() == null ? new ArrayList<FieldModel>()
				: JSON.parseArray(detailData.getColumns(), FieldModel.class);
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			CHScrollViewBillDetailSource scrollView = new CHScrollViewBillDetailSource(this);
			LinearLayout line = new LinearLayout(this);
			CheckBox check = new CheckBox(this);
			line.addView(check);
			for (FieldModel column : columns) {
				TextView tv = new TextView(this);
				tv.setText(row.getString(column.getFieldname()));
				// Each row lays out on its own, so a fixed minimum width keeps the columns of
				// different rows lined up.
				tv.setMinWidth(200);
				line.addView(tv);
			}
			scrollView.addView(line);
			llContainer.addView(scrollView);
			mHScrollViews.add(scrollView);
			mChecks.add(check);
		}
		if (rows.size() == 0) {
			getEmpty();
		}
	}

	/** Scrolls every row to the touched row's position. */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollViewBillDetailSource scrollView : mHScrollViews) {
			// The touched row is skipped because it is already at that offset. For example,
			// scrolling row 2 to x = 120 moves rows 1 and 3 to 120.
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/** 确定: adds the checked rows. */
	@Override
	public void objectAction() {
		// jarray is static and is only appended to here, so this code never clears picks made on
		// earlier visits.
		for (int i = 0; i < mChecks.size(); i++) {
			if (mChecks.get(i).isChecked()) {
				jarray.add(rows.get(i));
			}
		}
		// The broadcast has no extras; the picked rows travel only through the static jarray.
		sendBroadcast(new Intent(BILL_ADD));
		finish();
	}
}
