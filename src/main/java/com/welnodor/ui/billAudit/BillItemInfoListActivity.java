/*
 * Loads a bill's detail rows into a scrolling grid whose header is built from the column list,
 * opens a clicked row in the detail screen, and saves every row together with the bill's master
 * data. onCreate starts the mInit task, onActionChanges sends the request for a key, and onLoaded
 * stores the rows in the static mBillModel and hands them to ScrollGridAdapter. A click finds the
 * row's index by matching its JSON text. The action.refreshBillDetail broadcast then swaps the
 * edited row in at that index and redraws the grid.
 */
package com.welnodor.ui.billAudit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillGridModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.List;

public class BillItemInfoListActivity extends BaseEditActivity<HListView, Report> implements View.OnClickListener {
	private String mInit = "mInit";// 获取初始化信息
	private String mSave = "mSave";

	private String mModuleId;
	private String mBillId;
	private String mStepCode;
	private String mStepOver;
	private String mConfirm;// 为1时不显示保存按钮

	private String mBillMaster;
	private String mBillDetail;
	/**
	 * Sent with each save; it is 1 only for the retry after a confirmed code-9 reply.
	 */
	private int mConfirmFlag = 0;

	private MyScrollGridView mScrollView;
	private ListView mListView;
	private ScrollGridAdapter mAdapter;

	private String mModuleName;

	/**
	 * Static and shared: the card-mode screen's receiver also writes rows here, and getDetailData
	 * sends whatever rows this holds at save time.
	 */
	public static BillGridModel mBillModel = new BillGridModel();
	private JSONObject currentRow;
	/**
	 * An Integer rather than an int, so it stays null until the first row click; brBillUpdate
	 * unboxes it.
	 */
	private Integer currentPosition;

	private BaseResponse mResponse = new BaseResponse();
	private MainHttpClient mHttpClient = new MainHttpClient();

	private String mParmayKey = "Billdocument_Id";

	public BillItemInfoListActivity() {
		super(HListView.class, com.welnodor.R.layout.scroll);
	}

	/**
	 * Returns the key it handled so that onLoaded knows which reply mResponse holds; a missing or
	 * unknown key returns null and sends nothing.
	 */
	@Override
	public String onActionChanges(String... params) {
		if (params != null && params.length > 0) {
			final String key = params[0];
			if (mInit.equals(key)) {
				mResponse = mHttpClient.getAuditDetail_Detail_Bill(mModuleId, mBillId);
				return mInit;
			}
			else if (mSave.equals(key)) {
				mResponse = mHttpClient.BillSave(mBillMaster, mBillDetail, "2", mBillId, mModuleId, "0", mConfirmFlag + "");
				// Cleared after each request, so one confirmation covers one save only.
				mConfirmFlag = 0;
				return mSave;
			}
		}
		return null;
	}

	/**
	 * 保存: 明细表格数据与主表数据一起提交
	 */
	@Override
	public void objectAction() {
		mBillDetail = getDetailData();
		new ActionTask(this, "数据提交中...").execute(mSave);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mBillId = intent.getStringExtra("billid");
		mBillMaster = intent.getStringExtra("billmaster");
		mStepOver = intent.getStringExtra("stepover");
		mStepCode = intent.getStringExtra("stepcode");
		mConfirm = intent.getStringExtra("confirm");
		showTitle(mModuleName + "明细");
		if (!"1".equals(mStepOver) && !"1".equals(mConfirm)) {
			showObject("保存");
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refreshBillDetail");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(brBillUpdate, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(brBillUpdate, filter);
		}

		// The initial load runs through ActionInnerTask with a loading message, while saves use
		// ActionTask.
		new ActionInnerTask("数据加载中...").execute(mInit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(brBillUpdate);
	}

	/**
	 * 获取table表格数据
	 */
	private String getDetailData() {
		// Produces fieldname{split}value for each column, joined by {rowsplit}, with rows joined
		// by {rows} and null values sent as empty. For one column a and rows {a:1},{a:2}, the
		// result is a{split}1{rows}a{split}2.
		String data = "";
		if (mBillModel != null) {
			List<FieldModel> mField = JSON.parseArray(mBillModel.getColumns(), FieldModel.class);
			for (int i = 0; i < mBillModel.getJsonArray().size();) {
				JSONObject maps = JSON.parseObject(mBillModel.getJsonArray().get(i).toString());
				for (int j = 0; j < mField.size();) {
					String key = mField.get(j).getFieldname();
					String values = String.valueOf(maps.getString(key));
					if (values.equals("null")) {
						values = "";
					}
					if (j == mField.size() - 1) {
						data += key + "{split}" + values;
					}
					else {
						data += key + "{split}" + values + "{rowsplit}";
					}
					j += 1;
				}
				if (i == mBillModel.getJsonArray().size() - 1) {

				}
				else {
					data += "{rows}";
				}

				i += 1;
			}
		}
		return data;
	}

	/**
	 * 根据数据选择将要编辑的行,得到当前行
	 */
	private int getCurrentPosition(String rowId) {
		// Compares each row's whole JSON text with the clicked view's tag. The first identical row
		// wins, and a tag that matches no row gives 0, the first row.
		for (int i = 0; i < mBillModel.getJsonArray().size(); i++) {
			String row = "" + mBillModel.getJsonArray().get(i);
			if (row.equals(rowId)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 动态生成界面
	 */
	private void initViews() {
		try {
			if (mBillModel != null) {
				// onClick reads the row from the clicked view's tag, so the adapter must tag its
				// views with the row's JSON text.
				mScrollView = (MyScrollGridView) findViewById(com.welnodor.R.id.scroll_container);
				mListView = (ListView) findViewById(com.welnodor.R.id.scroll_item_container);
				String fields = mBillModel.getColumns();
				String rights = mBillModel.getRights();
				mScrollView.setHeadersWithObject(fields);
				mAdapter = new ScrollGridAdapter(this, mBillModel.getJsonArray(), fields, mModuleId, mParmayKey, mScrollView,
						mListView, this);
				mAdapter.setRightMenus(rights);
				mListView.setAdapter(mAdapter);
			}
			else {
				Util.showToast("数据获取失败");
			}
		}
		catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public void onLoaded(String mAction) {
		if (mInit.equals(mAction)) {
			if (mResponse.getSuccess()) {
				mBillModel = JSON.parseObject(mResponse.getData() + "", BillGridModel.class);
				mBillModel.setJsonArray(JSON.parseArray(mBillModel.getData() + ""));
				initViews();
			}
			else {
				Util.showToast(mResponse.getMsg());
			}
		}
		else if (mSave.equals(mAction)) {
			if (mResponse.getSuccess()) {
				// Unlike the card screen, a successful save does not reload the rows.
				Util.showToast("数据保存成功.");
			}
			else if (mResponse.getCode() == 9) {
				// Code 9 shows the server's message as a question. OK repeats the save with the
				// confirm flag set, and cancel does nothing.
				IosAlert.Alert(this, "询问", mResponse.getMsg(), "确定", new IosAlert.OnAlertViewClickListener() {

					@Override
					public void OnAlertViewClick() {
						mConfirmFlag = 1;
						new ActionTask(BillItemInfoListActivity.this, "数据加载中...").execute(mSave);
					}
				}, new String[] { "取消" }, null);
			}
			else {
				Util.showToast(mResponse.getMsg());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is used twice: it is matched against the rows to find the index, and parsed as
		// the row sent to the detail screen.
		String data = v.getTag() + "";
		currentPosition = getCurrentPosition(data);
		currentRow = JSON.parseObject(data);

		Intent intent = new Intent(this, BillItemInfoListDetailInfoActivity.class);
		intent.putExtra("moduleid", mModuleId);
		intent.putExtra("stepcode", mStepCode);
		intent.putExtra("row", currentRow + "");
		startActivity(intent);
	}

	/**
	 * 广播接收器
	 */
	public BroadcastReceiver brBillUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String data = intent.getStringExtra("data");

				JSONArray datas = new JSONArray();
				if (data != null) {
					JSONObject newData = JSON.parseObject(data);
					// If no row has been clicked, currentPosition is null and the comparison
					// throws, so the catch only redraws the grid. An index past the end replaces
					// nothing.
					for (int i = 0; i < mBillModel.getJsonArray().size(); i++) {
						JSONObject oriData = JSON.parseObject(mBillModel.getJsonArray().get(i) + "");
						if (currentPosition == i) {
							datas.add(newData);
						}
						else {
							datas.add(oriData);
						}
					}
					mBillModel.setJsonArray(datas);

					// The adapter gets the new array and is redrawn, so the edited row shows at
					// once.
					mAdapter.setmSourceData(datas);
					mAdapter.notifyDataSetChanged();
				}

			}
			catch (Exception e) {
				mAdapter.notifyDataSetChanged();
			}
		};
	};
}
