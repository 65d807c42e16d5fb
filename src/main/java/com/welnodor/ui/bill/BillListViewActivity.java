/*
 * Lists the bills of one module in a scrolling grid and reloads it whenever the filter changes.
 * The filter comes from SearchInfoActivity's result or from an action.refreshFriend broadcast.
 * Each change runs the task: onActionChanges fetches billData with getBillData and onLoaded
 * redraws. The menu screen reports chosen items back through broadcastAction; '添加' opens
 * BillAddActivity for a new bill, and tapping a row opens it in update mode for that row's bill
 * id.
 */
package com.welnodor.ui.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BillData;
import com.welnodor.entities.Report;
import com.welnodor.net.BillHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

public class BillListViewActivity extends BaseEditActivity<HListView, Report>
		implements View.OnClickListener {
	private ListView mListView;
	private String mRights;
	private MyScrollGridView mScrollView;
	public String moduleName;
	public String moduleId;
	public String filters;
	public String searchData;
	private String broadcastAction = "action.more.BillListViewActivity";
	/**
	 * Created in onCreate, before the first load runs.
	 */
	public BillHttpClient billHttp = null;
	public BillData billData = null;
	private String mParmayKey="Billdocument_Id";

	public BillListViewActivity() {
		super(HListView.class, R.layout.scroll);
	}

	/**
	 * One receiver serves two actions: a refresh that takes new filters from the filedName2 extra,
	 * and menu replies.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.refreshFriend".equals(action)) {
				filters = intent.getStringExtra("filedName2");
				ActionTask task = new ActionTask(BillListViewActivity.this);
				task.execute();
			} else if (broadcastAction.equals(action)) {
				String msg = intent.getStringExtra("item");
				handleMoreItem(msg);
			}
		}
	};
	
	private void handleMoreItem(String msg) {
		if ("添加".equals(msg)) {
			Intent intent = new Intent(this, BillAddActivity.class);
			intent.putExtra("moduleId", moduleId);
			intent.putExtra("moduleName", moduleName);
			intent.putExtra("isUpdate", false);
			startActivity(intent);
		} else if ("查询".equals(msg)) {
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", moduleId);
			intent.putExtra("moduleName", moduleName);
			// Request code 90; onActivityResult checks only the result code.
			startActivityForResult(intent, 90);
		} else if ("右键菜单".equals(msg)) { 
		}
	}

	/**
	 * Rights come from the loaded data and are passed to the adapter as row menus. The row data is
	 * a JSON string parsed here, so a bad string ends as a toast.
	 */
	private void initViews() {
		try {
			if (billData != null) {
				mScrollView = (MyScrollGridView) findViewById(R.id.scroll_container);
				mListView = (ListView) findViewById(R.id.scroll_item_container);

				mRights = billData.getRights();
				mScrollView.setHeadersWithShort(billData.getColumns());
				ScrollGridAdapter adapter = new ScrollGridAdapter(this,
						JSON.parseArray(billData.getData()),
						billData.getColumns(), moduleId, mParmayKey, mScrollView,
						mListView, this);
				adapter.setRightMenus(mRights);
				mListView.setAdapter(adapter);
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public void objectAction() {
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		intent.putExtra("buttons", "添加|查询");
		intent.putExtra("broadcastAction", broadcastAction);
		startActivity(intent);
	}

	@Override
	public String onActionChanges(String... params) {
		// filters is null on the first load, until a search or refresh sets it.
		billData =billHttp.getBillData(moduleId, filters);
		return "查询成功";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 with data carries new filters; any other result keeps the current
		// list.
		if (resultCode == 10) {
			if (data != null) {
				filters = data.getStringExtra("data");
				ActionTask task = new ActionTask(BillListViewActivity.this);
				task.execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The row tag is parsed as JSON, and its Billdocument_Id value becomes the billCode.
		JSONObject row=JSON.parseObject(""+v.getTag());
		Intent intent=new Intent(this,BillAddActivity.class);
		intent.putExtra("moduleName", moduleName);
		intent.putExtra("moduleId", moduleId);
		intent.putExtra("billCode", row.getString(mParmayKey));
		intent.putExtra("isUpdate", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billHttp = new BillHttpClient();
		billData = new BillData();
		Intent intent = getIntent();
		moduleId = intent.getStringExtra("moduleId");
		moduleName = intent.getStringExtra("moduleName");

		showTitle(moduleName);
		showObject("操作");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshFriend");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		// The same receiver is registered for both filters; the single unregisterReceiver in
		// onDestroy removes both registrations.
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(broadcastAction);
		registerReceiver(mRefreshBroadcastReceiver, intentFilter2);

		ActionInnerTask task = new ActionInnerTask();
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onLoaded(String result) {
		// Redraws whatever the result, since onActionChanges has only one outcome.
		initViews();
		baseHandler.obtainMessage(LOAD_END).sendToTarget();
	}
}
