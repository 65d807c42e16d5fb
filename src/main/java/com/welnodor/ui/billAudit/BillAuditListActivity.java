/*
 * Shows a module's pending bills for audit as a scrolling grid and opens the chosen bill for
 * review. onCreate reads the module settings from the launching intent and either opens a search
 * screen first or starts the initial load. onActionChanges does the fetch for one of three named
 * actions (init, load more, order by) and stores the response. onLoaded then builds, appends to or
 * replaces the grid using that response. A broadcast receiver reloads the list and handles picks
 * from the "more" menu opened by objectAction.
 */
package com.welnodor.ui.billAudit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseAuditModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.WebViewActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.billAudit.card.BillAuditDetailCardActity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.UUID;

public class BillAuditListActivity extends BaseEditActivity<HListView, Report> implements View.OnClickListener,
		ScrollGridAdapter.OnMoreClickListener, MyScrollGridView.OnTextViewOrderBy {
	private ListView mListView;
	private MyScrollGridView mScrollView;

	private String mModuleId, mModuleName, mStepCode, mStepGroup, mPurview,
			mIsCard, mStepOver, mMenuMode, mCondflag, mDllUrl, mSearchData;

	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();

	private BaseAuditModel mBaseModel = new BaseAuditModel();
	private String mColumns, mColumnData;

	private ScrollGridAdapter mAdapter;
	private int mPage = 0;
	/**
	 * Key column used to read a bill id from a row's tag; initViews replaces it with the key the
	 * server returns.
	 */
	private String mParmayKey = "Billdocument_Id";

	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	private final String mOrderBy = "mOrderBy";
	/**
	 * Per-instance id appended to the more-menu broadcast action, so menu picks reach only the
	 * list that opened that menu.
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A bill-check broadcast re-fetches the grid with the current mOrder and mPage.
			if (action.equals("action.checkbill")) {
				new ActionTask(BillAuditListActivity.this).execute(mOrderBy);
			} else if (("broadcast.action.more.BaseListActivity" + mReveiverGuid)
					.equals(action)) {
				String itemName = intent.getStringExtra("item");
				handleMoreItem(itemName);
			}
		}
	};

	public BillAuditListActivity() {
		super(HListView.class, R.layout.scroll);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mStepCode = intent.getStringExtra("stepcode");
		mStepGroup = intent.getStringExtra("stepgroup");
		mPurview = intent.getStringExtra("purview");
		mIsCard = intent.getStringExtra("isCard");
		mMenuMode = intent.getStringExtra("menumode");
		mStepOver = intent.getStringExtra("stepover");
		mCondflag = intent.getStringExtra("condflag");
		mDllUrl = intent.getStringExtra("dllurl");

		showTitle(mModuleName);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.checkbill");
		// The same receiver is registered under two filters; the single unregisterReceiver in
		// onDestroy removes both registrations.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		IntentFilter intentFilterMore = new IntentFilter();
		intentFilterMore.addAction("broadcast.action.more.BaseListActivity"
				+ mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, intentFilterMore);

		// When either flag is "1", the search screen opens before anything loads; its result comes
		// back through onActivityResult with request code 10. Search type is 5 when condflag is
		// "1" and 1 otherwise.
		if ("1".equals(mStepOver) || "1".equals(mCondflag)) {
			Intent intent2 = new Intent(this, SearchInfoActivity.class);
			intent2.putExtra("moduleId", mModuleId);
			intent2.putExtra("moduleName", mModuleName);
			intent2.putExtra("stepcode", mStepCode);
			intent2.putExtra("type", "1".equals(mCondflag) ? 5 : 1);
			startActivityForResult(intent2, 10);
		} else
			new ActionInnerTask().execute(mInit);

		showObject("操作");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 with data means the search returned criteria: paging resets and the grid
		// reloads with them. Any other result while no grid exists yet, such as backing out of the
		// initial search, closes this screen.
		if (resultCode == 10) {
			if (data != null) {
				mPage = 0;
				mSearchData = data.getStringExtra("data");
				new ActionInnerTask().execute(mInit);
			}
		} else if (mAdapter == null)
			finish();
	}

	private void initViews() {
		try {
			// The grid is built only when the model has column definitions; otherwise the views
			// stay unset and the adapter stays null.
			if (!TextUtils.isEmpty(mBaseModel.getColumns())) {
				this.mScrollView = (MyScrollGridView) findViewById(R.id.scroll_container);
				this.mListView = (ListView) findViewById(R.id.scroll_item_container);

				mColumns = mBaseModel.getColumns();
				mColumnData = mBaseModel.getData();
				mParmayKey = mBaseModel.getKey();

				mScrollView.setHeadersWithObject(mColumns);
				mScrollView.SetOnTextViewOrderBy(this);

				// The adapter gets this activity as its click listener, so tapping a row calls
				// onClick with the row data as the view tag.
				mAdapter = new ScrollGridAdapter(this, JSON.parseArray(
						mColumnData), mColumns, mModuleId,
						mParmayKey, mScrollView, mListView, this);

				this.mAdapter.setMoreButton((Button) findViewById(R.id.scroll_item_more));// 设置加载按钮
				mAdapter.setOnMoreClickListener(this);
				mListView.setAdapter(this.mAdapter);
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public void onLoaded(String methodName) {
		try {
			// The init result is parsed from the stored response rather than mColumnData, because
			// onActionChanges saves the column data only for the load-more and order-by actions.
			if (mInit.equals(methodName)) {
				mBaseModel = JSON
						.parseObject(mResponse.getData() + "", BaseAuditModel.class);

				initViews();
			} else if (mLoadMore.equals(methodName)) {
				JSONArray jsonArray = JSON.parseArray(mColumnData);
				mAdapter.AppendDataSource(jsonArray);
				mAdapter.notifyDataSetChanged();
				// An empty page from load-more means the server has no more rows, so the user is
				// told everything is loaded.
				if (jsonArray.size() == 0) {
					Util.showToast("数据已加载完毕.");
				}
			} else if (mOrderBy.equals(methodName)) {
				JSONArray jsonArray = JSON.parseArray(mColumnData);
				// Sorting replaces the adapter's rows instead of appending them.
				mAdapter.setmSourceData(jsonArray);
				mAdapter.notifyDataSetChanged();
			} else {
				Util.showToastLong(mResponse.getInnerMsg(), this.context);
			}
		} catch (Exception e) {
			Util.showToastLong(mResponse.getInnerMsg(), this.context);
		}

		// Sent on every path, including failures, so the base class can end its loading state.
		this.baseHandler.obtainMessage(LOAD_END).sendToTarget();
	}

	@Override
	public String onActionChanges(String... methodName) {
		if (methodName != null && methodName.length > 0) {

			String parString = methodName[0];
			// Names are compared by reference, so only these exact field strings match; any other
			// string falls through to return null.
			if (parString == mInit) {
				mResponse = mHttpClient.getAuditGrid_Bill(mModuleId, mStepCode,
						mStepOver, mSearchData);
				if (mResponse.getSuccess()) {
					return mInit;
				}
			} else if (parString == mLoadMore) {
				mResponse = mHttpClient.getAuditGrid_Bill_More(mModuleId,
						mStepCode, mStepOver, mSearchData, mPage, mOrder, 2);
				if (mResponse.getSuccess()) {
					mColumnData = mResponse.getData() + "";
					return mLoadMore;
				}
			} else if (parString == mOrderBy) {
				mResponse = mHttpClient.getAuditGrid_Bill_More(mModuleId,
						mStepCode, mStepOver, mSearchData, mPage, mOrder, 3);
				if (mResponse.getSuccess()) {
					mColumnData = mResponse.getData() + "";
					return mOrderBy;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		Object tagObject = view.getTag();
		// The row tag's string form is parsed as JSON so the bill id can be read under mParmayKey.
		JSONObject jsonObject = JSON.parseObject(tagObject + "");
		// A configured page URL opens the bill in a web view; otherwise a native detail screen
		// opens.
		if (!TextUtils.isEmpty(mDllUrl)) {
			String url = GlobalData.GetUserData("OAUrl") + mDllUrl + "?id="
					+ Util.getJSONData(jsonObject, mParmayKey) + "&stepcode="
					+ mStepCode + "&moduleid=" + mModuleId + "&username="
					+ Uri.encode(GlobalData.getUserName()) + "&password="
					+ Uri.encode(GlobalData.GetUserData(Constants.Password));
			// Makes onRestart reload the grid after returning from the web view.
			mIsWebUrl = true;
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("moduleName", mModuleName + "详情");
			startActivity(intent);
		} else {
			Intent intent = null;
			// Menu mode "0" or "1" uses the list-style detail screen, and any other value,
			// including null, uses the card detail screen.
			if ("1".equals(mMenuMode) || "0".equals(mMenuMode))
				intent = new Intent(this, BillAuditDetailActivity.class);
			else
				intent = new Intent(this, BillAuditDetailCardActity.class);

			intent.putExtra("moduleid", mModuleId);
			intent.putExtra("modulename", mModuleName);
			intent.putExtra("stepgroup", mStepGroup);
			intent.putExtra("purview", mPurview);
			intent.putExtra("stepcode", mStepCode);
			intent.putExtra("isCard", mIsCard);
			intent.putExtra("menumode", mMenuMode);
			intent.putExtra("stepover", mStepOver);
			intent.putExtra("billid", Util.getJSONData(jsonObject, mParmayKey));
			startActivity(intent);
		}
	}

	@Override
	public void onMoreClick(int page) {
		// The adapter passes the page number it wants; it is kept so later sort requests also use
		// it.
		mPage = page;

		new ActionTask(this, "正在加载...").execute(mLoadMore);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onTextViewOrderBy(TextView thisTextView, MyScrollGridView.Order order) {
		// The sort string is the column header's tag, a space, then the order's string form.
		mOrder = thisTextView.getTag() + " " + order;
		new ActionTask(this, "正在加载...").execute(mOrderBy);
	}

	private String mOrder;
	private boolean mIsWebUrl = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only once a bill has been opened in the web view, so a page-based approval shows up
		// in the list.
		if (mIsWebUrl)
			new ActionTask(this).execute(mInit);
	}

	/**
	 * 处理更多打开的操作列表的点击
	 */
	private void handleMoreItem(String itemName) {
		// "查询" reopens the search screen with the same request code, so its result reloads the
		// grid through onActivityResult.
		if ("查询".equals(itemName)) {
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("stepcode", mStepCode);
			intent.putExtra("type", "1".equals(mCondflag) ? 5 : 1);

			startActivityForResult(intent, 10);
		} else if ("审批".equals(itemName)) {
			Util.showToast("建设中...");
		}
	}

	@Override
	public void objectAction() {
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		// Only the search button is offered, and the chosen item comes back by the per-instance
		// broadcast action.
		intent.putExtra("buttons", "查询");
		intent.putExtra("broadcastAction",
				"broadcast.action.more.BaseListActivity" + mReveiverGuid);

		startActivity(intent);
	}
}
