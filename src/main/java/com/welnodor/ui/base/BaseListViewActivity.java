/*
 * Shows a paged, sortable grid of records for the module id passed in the intent, and acts as the
 * hub for that module's search, add and edit screens. onActionChanges takes one of three tag
 * strings and fetches data into shared fields (mColumnData, mColumns, mParmayKey, mPurview).
 * onLoaded then renders from those fields according to the result string. mPage, mOrder and
 * mFilters hold the current query, so every request repeats them. A per-instance GUID is appended
 * to the broadcast actions, and child screens receive it so their refresh or menu broadcasts reach
 * only this instance.
 */
package com.welnodor.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseInfoModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.UUID;

/**
 * Acts as row click listener, "more" listener for the adapter and header sort listener, so all
 * grid events come back to this instance.
 */
public class BaseListViewActivity extends
		BaseEditActivity<HListView, Report> implements View.OnClickListener,
		ScrollGridAdapter.OnMoreClickListener, MyScrollGridView.OnTextViewOrderBy {
	/**
	 * 加载数据
	 */
	private final String mInit = "mInit";
	/**
	 * 加载更多
	 */
	private final String mLoadMore = "mLoadMore";
	/**
	 * 排序
	 */
	private final String mOrderBy = "mOrderBy";

	/**
	 * 发送广播接收
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();

	/**
	 * Forwarded unchanged to ListUpdateActivity when a row is opened.
	 */
	private int mMenuId;
	private String mModuleId;
	private String mModuleName;
	private String mUnionKey;
	private String mUnionValue;
	private String mDLLSql;
	/**
	 * Read from the intent and passed on to ListAddActivity as "extends".
	 */
	public String mExtends;
	/**
	 * Any value other than "0", including a missing extra (null), offers "添加" in the operation
	 * menu.
	 */
	private String mShowAdd;
	private String mIsUpDown;

	private MainHttpClient mHttpClient;
	private BaseResponse mResponse;

	/**
	 * Raw JSON text of the last page fetched; each request overwrites it before onLoaded parses
	 * it.
	 */
	public String mColumnData = "";
	public String mColumns = "";
	public String mRights = "";
	public String mFilters = "";
	public String data = "";
	public String mPurview = "";
	public String dirId = "";
	public String bmpSpec = "";
	/**
	 * Name of the key field from the base info; onClick uses it to read each row's key value.
	 */
	private String mParmayKey = "";
	private BaseInfoModel baseInfoModel;

	private MyScrollGridView mScrollView;
	private ScrollGridAdapter mAdapter;
	private ListView mListView;

	/**
	 * Zero for a fresh load or a new search; otherwise the page number the adapter reports in
	 * onMoreClick.
	 */
	private int mPage = 0;
	/**
	 * Empty until a header is tapped, then the column tag, a space and the Order value.
	 */
	private String mOrder = "";
	/**
	 * A value of 1 opens the search screen before any initial load; getIntExtra defaults to 0.
	 */
	private int mHasSearch;

	public BaseListViewActivity() {
		super(HListView.class, com.welnodor.R.layout.scroll);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		mHttpClient = new MainHttpClient();
		mResponse = new BaseResponse();
		mMenuId = intent.getIntExtra("menuid", 0);
		mModuleId = intent.getStringExtra("moduleId");
		mModuleName = intent.getStringExtra("moduleName");
		dirId = intent.getStringExtra("dirId");
		bmpSpec = intent.getStringExtra("bmpSpec");
		mUnionKey = intent.getStringExtra("unionKey");
		mUnionValue = intent.getStringExtra("unionValue");
		mDLLSql = intent.getStringExtra("mDLLSql");
		mHasSearch = intent.getIntExtra("hasSearch", 0);
		mExtends = intent.getStringExtra("extends");
		mShowAdd = intent.getStringExtra("showadd");
		mIsUpDown =  intent.getStringExtra("isupdown");

		showTitle(mModuleName);
		showObject("操作");

		// 广播接收
		IntentFilter mIntentFilter1 = new IntentFilter();
		// Two separate filters both route to the one receiver; unregisterReceiver in onDestroy
		// removes both registrations at once.
		mIntentFilter1.addAction("broadcast.action.refrash.scrollgrid"
				+ mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, mIntentFilter1);
		mIntentFilter1 = new IntentFilter();
		mIntentFilter1.addAction("broadcast.action.more.BaseListActivity"
				+ mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, mIntentFilter1);
		// Tapping the header image retries the initial load. The header is made visible when a
		// load fails.
		view.img_hander.setOnClickListener(reloadView);
		if (mHasSearch == 1) { // 通过查询界面来进入
			intent = new Intent(BaseListViewActivity.this,
					SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			startActivityForResult(intent, 10);
		} else {
			ActionInnerTask actionBaseTask = new ActionInnerTask();
			actionBaseTask.execute(mInit);
		}
	}

	/**
	 * 操作
	 */
	@Override
	public void objectAction() {
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		// The chosen label comes back through the "more" broadcast and is handled in
		// handleMoreItem.
		if (!"0".equals(mShowAdd)) {
			intent.putExtra("buttons", "添加|查询");
		} else {
			intent.putExtra("buttons", "查询");
		}
		intent.putExtra("broadcastAction",
				"broadcast.action.more.BaseListActivity" + mReveiverGuid);
		startActivity(intent);
	}

	/**
	 * 后台运行
	 */
	@Override
	public String onActionChanges(String... val) {
		try {
			// Each tag is compared by reference, so callers must pass the mInit, mLoadMore or
			// mOrderBy constants themselves, not equal strings.
			if (val != null && val.length > 0) {
				String mUnionWhere = "";
				// Quotes are doubled before the value is embedded. For example, key deptid with
				// value O'Neil gives " and deptid='O''Neil'". A null value becomes the text null.
				if (!TextUtils.isEmpty(mUnionKey))
					mUnionWhere = " and " + mUnionKey + "='"
							+ String.valueOf(mUnionValue).replace("'", "''")
							+ "'";
				String value = val[0];
				// 加载更多和排序成功时返回的是"失败"文字, onLoaded 以此区分处理
				if (value == mInit) {
					mPage = 0;
					// An initial load makes two calls: base info for columns, key, rights and
					// purview, then page 0 with mode 1. Load more uses mode 2 and sort uses mode
					// 3.
					mResponse = mHttpClient.getBaseInfo(mModuleId);
					if (mResponse.getSuccess()) {
						baseInfoModel = JSON.parseObject("" + mResponse.getData(), BaseInfoModel.class);
						if (baseInfoModel != null) {
							mParmayKey = baseInfoModel.getKey();
							mColumns = baseInfoModel.getColumns();
							mRights = baseInfoModel.getRights();
							mPurview = baseInfoModel.getPurview();
						}
						mResponse = mHttpClient.getBaseData(mModuleId, data,
								mFilters, mUnionWhere, mPage, mOrder, 1, mIsUpDown);
						if (mResponse.getSuccess()) {
							mColumnData = "" + mResponse.getData();
							return "查询成功";
						}
					}
					return "查询失败";
				} else if (value == mLoadMore) {
					mResponse = mHttpClient.getBaseData(mModuleId, data,
							mFilters, mUnionWhere, mPage, mOrder, 2, mIsUpDown);
					if (mResponse.getSuccess()) {
						mColumnData = "" + mResponse.getData();
						return "加载更多失败";
					}
					return "加载更多成功";
				} else if (value == mOrderBy) {
					mResponse = mHttpClient.getBaseData(mModuleId, data,
							mFilters, mUnionWhere, mPage, mOrder, 3, mIsUpDown);
					if (mResponse.getSuccess()) {
						mColumnData = "" + mResponse.getData();
						return "排序失败";
					}
					return "排序成功";
				}
			}
		} catch (Exception e) {
			// Any exception shows its message and falls through to "查询失败", which onLoaded treats
			// as a failure.
			Util.showActiveToast(this, e.getMessage());
		}
		return "查询失败";
	}

	/**
	 * 初始化列表视图
	 */
	private void initViews() {
		try {
			// Without column metadata no grid or adapter is built, and later load-more or sort
			// results have no adapter to update.
			if (mColumns != null) {
				mScrollView = (MyScrollGridView) findViewById(com.welnodor.R.id.scroll_container);
				mListView = (ListView) findViewById(com.welnodor.R.id.scroll_item_container);
				mScrollView.setHeadersWithObject(mColumns);
				mScrollView.SetOnTextViewOrderBy(this);
				mAdapter = new ScrollGridAdapter(this,
						JSON.parseArray(mColumnData), mColumns, mModuleId,
						mParmayKey, mScrollView, mListView, this);
				mAdapter.setReveiverGuid(mReveiverGuid);
				mAdapter.setRightMenus(mRights);
				mAdapter.setMoreButton((Button) findViewById(com.welnodor.R.id.scroll_item_more));
				mAdapter.setOnMoreClickListener(this);
				mListView.setAdapter(mAdapter);
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, so SearchInfoActivity must return result code 10 for this
		// branch to run.
		switch (resultCode) {
		case 10:
			String mWhere = data.getStringExtra("dialog");
			// An empty "dialog" extra closes the list. Otherwise the "data" extra becomes the
			// filter and the list reloads from page 0.
			if ("".equals(mWhere)) {
				finish();
			} else {
				mPage = 0;
				mFilters = data.getStringExtra("data");
				ActionTask actionBaseTask = new ActionTask(this,
						"正在加载...");
				actionBaseTask.execute(mInit);
			}
			break;
		}
	}

	/**
	 * 获取数据完成后执行
	 */
	@Override
	public void onLoaded(String value) {
		// Result strings are matched by reference against the literals onActionChanges returns.
		if (value == "查询成功") {
			initViews();
		} else if (value == "加载更多失败") {
			JSONArray mData = JSON.parseArray(mColumnData);
			mAdapter.AppendDataSource(mData);
			mAdapter.notifyDataSetChanged();
			// The new page is appended first; an empty or unparsable page only adds the "all
			// loaded" toast.
			if (mData == null || mData.size() == 0) {
				Util.showToast("数据已加载完毕.");
			}
		} else if (value == "排序失败") {
			JSONArray mData = JSON.parseArray(mColumnData);
			// Sorting replaces the whole data source instead of appending to it.
			mAdapter.setmSourceData(mData);
			mAdapter.notifyDataSetChanged();
		} else {
			// This branch covers "查询失败" and the inverted "加载更多成功" and "排序成功" results. It shows the
			// server tip and reveals the retry header.
			Util.showToast(mResponse.getTipMsg());
			view.rl_hander.setVisibility(View.VISIBLE);
		}
		// Runs on every path, so the loading state always ends.
		getLoadEnd();
	}

	/**
	 * ButtonClick Logic
	 */
	private View.OnClickListener reloadView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActionInnerTask actionBaseTask = new ActionInnerTask();
			actionBaseTask.execute(mInit);
		}
	};

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Refresh broadcasts from ListAddActivity or ListUpdateActivity reload from page 0.
			if ("broadcast.action.refrash.scrollgrid"
					.concat(BaseListViewActivity.this.mReveiverGuid).equals(
						action)) {
				ActionTask actionBaseTask = new ActionTask(
						BaseListViewActivity.this, "正在加载...");
				actionBaseTask.execute(mInit);
			} else if ("broadcast.action.more.BaseListActivity".concat(
					BaseListViewActivity.this.mReveiverGuid).equals(action)) {
				String item = intent.getStringExtra("item");
				handleMoreItem(item);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate. Coming back from
		// an edit or add screen therefore reloads with the current filters and order.
		ActionTask actionBaseTask = new ActionTask(this, "正在加载...");
		actionBaseTask.execute(mInit);
	}

	/**
	 * 滚动加载更多
	 */
	@Override
	public void onMoreClick(int page) {
		mPage = page;
		ActionTask actionBaseTask = new ActionTask(BaseListViewActivity.this,
				"正在加载...");
		actionBaseTask.execute(mLoadMore);
	}

	/**
	 * 排序
	 */
	@Override
	public void onTextViewOrderBy(TextView txtView, MyScrollGridView.Order order) {
		// Sort requests reuse the current mPage and mFilters.
		mOrder = txtView.getTag() + " " + order;
		ActionTask actionBaseTask = new ActionTask(this, "正在加载...");
		actionBaseTask.execute(mOrderBy);
	}

	/**
	 * 列表条目点击
	 */
	@Override
	public void onClick(View view) {
		// Each row view's tag holds that row's JSON. The primary key value is read from it by the
		// field name in mParmayKey.
		JSONObject json = JSON.parseObject("" + view.getTag());
		Intent intent = new Intent(this, ListUpdateActivity.class);
		intent.putExtra("menuid", mMenuId);
		intent.putExtra("moduleId", mModuleId);
		intent.putExtra("parmaryKey", mParmayKey);
		intent.putExtra("parmaryValue", Util.getJSONData(json, mParmayKey));
		intent.putExtra("moduleName", mModuleName);
		intent.putExtra("dirId", dirId);
		intent.putExtra("reveiverGuid", mReveiverGuid);
		intent.putExtra("bmpSpec", bmpSpec);
		intent.putExtra("purview", mPurview);
		startActivity(intent);
	}

	/**
	 * 处理更多弹出窗口点击事件
	 * 
	 * @param item
	 */
	private void handleMoreItem(String item) {
		if ("查询".equals(item)) {
			Intent intent = new Intent(BaseListViewActivity.this,
					SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			// The filter comes back through onActivityResult like the first search.
			intent.putExtra("sbclick", 1);
			startActivityForResult(intent, 10);
		} else if ("添加".equals(item)) {
			boolean hasAdd = false;
			// Adding is allowed only when purview JSON has hasadd "1". If addcond is empty, access
			// is granted outright. Otherwise user info and expressions are substituted into
			// addcond and the resulting expression decides. An empty purview denies adding.
			if (!TextUtils.isEmpty(mPurview)) {
				JSONObject purview = JSON.parseObject(mPurview);
				String hasadd = purview.getString("hasadd");
				String addcond = purview.getString("addcond");
				if ("1".equals(hasadd)) {
					if (TextUtils.isEmpty(addcond)) {
						hasAdd = true;
					} else {
						addcond = Util.ReplaceUserInfo(addcond);
						addcond = Util.ReplaceExpression(addcond);
						hasAdd = Util.Eval(addcond);
					}
				}
			}
			if (hasAdd) {
				Intent intent = new Intent(this, ListAddActivity.class);
				intent.putExtra("moduleId", mModuleId);
				intent.putExtra("moduleName", mModuleName);
				intent.putExtra("dirId", dirId);
				intent.putExtra("reveiverGuid", mReveiverGuid);
				intent.putExtra("unionKey", mUnionKey);
				intent.putExtra("unionValue", mUnionValue);
				intent.putExtra("mDLLSql", mDLLSql);
				intent.putExtra("extends", mExtends);
				// The refresh broadcast sent after saving uses mReveiverGuid, so the list that
				// opened the form reloads.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除制定的activity,剩下其他的activity.
				startActivity(intent);
			} else {
				Util.showToast("没有添加权限.");
			}
		}
	}
}
