/*
 * Shows the attachment rows of one audited bill as a scrollable grid and keeps it in step with the
 * server. onCreate reads the module, tab and row from the intent, registers a refresh receiver and
 * starts the mInit task; that key makes onActionChanges fetch the report model, and onLoaded then
 * builds the grid through initViews. Paging from the adapter's more button and sorting from a
 * column header query the server again with mPage and mOrder, and the fetched rows come back
 * through mColumnData. The receiver lives from onCreate until onDestroy.
 */
package com.welnodor.ui.billAudit;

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
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Report;
import com.welnodor.entities.ReportInfoModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

public class BillAttachActivity extends
		BaseEditActivity<HListView, Report> implements View.OnClickListener,
		ScrollGridAdapter.OnMoreClickListener, MyScrollGridView.OnTextViewOrderBy {

	private ScrollGridAdapter mAdapter;
	private ListView mListView;
	private String mModuleId;
	private String mModuleName;
	private String mTabId;
	private String mRow;
	private String mOrder;
	/**
	 * Raw JSON text of the rows from the latest paging or sort request; onActionChanges fills it
	 * and onLoaded parses it into a JSONArray.
	 */
	private String mColumnData;
	private String mRights;
	private MyScrollGridView mScrollView;
	private String mParmayKey;
	/**
	 * Page index reported by the adapter's more button; sorting queries again with whatever page
	 * was set last, since nothing here resets it.
	 */
	private int mPage = 0;
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	private ReportInfoModel mReportModel = new ReportInfoModel();
	private TextView scroll_item_bar;

	/**
	 * Task keys handed to the tasks; the two paging keys also come back as results, so onLoaded
	 * knows whether to append rows or replace them.
	 */
	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	private final String mOrderBy = "mOrderBy";

	public BillAttachActivity() {
		super(HListView.class, R.layout.scroll);
	}

	@Override
	public void objectAction() {
	}

	/**
	 * Rebuilds the grid from mReportModel: headers and the sort callback go on the scroll view,
	 * then a new adapter is made over the parsed data rows with the key, the rights menu and the
	 * more button wired in. Any exception, such as bad row JSON, ends in a toast with its message.
	 */
	private void initViews() {
		try {
			if (mReportModel != null) {
				mScrollView = (MyScrollGridView) findViewById(R.id.scroll_container);
				mListView = (ListView) findViewById(R.id.scroll_item_container);
				mParmayKey = mReportModel.getKey();
				mRights = mReportModel.getRights();
				mScrollView.setHeadersWithObject(mReportModel.getColumns());
				mScrollView.SetOnTextViewOrderBy(this);
				mAdapter = new ScrollGridAdapter(this, JSON.parseArray(
						mReportModel.getData()),
						mReportModel.getColumns(), mModuleId, mParmayKey,
						mScrollView, mListView, this);
				mAdapter.setRightMenus(mRights);
				mAdapter.setMoreButton((Button)findViewById(R.id.scroll_item_more));
				mAdapter.setOnMoreClickListener(this);
				mListView.setAdapter(mAdapter);
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast of this action reloads the whole grid from the start, so initViews runs
			// again.
			if ("broadcast.action.refrash.scrollgrid".equals(intent.getAction())) {
				new ActionInnerTask("正在加载...").execute(mInit);
			}
		}
	};	

	@Override
	public String onActionChanges(String... arg0) {
		// Task keys are compared by reference, so only the constants themselves trigger a fetch;
		// an equal string built elsewhere falls through and returns null.
		if (arg0 != null && arg0.length > 0 && arg0[0] == mInit) {
			mResponse = mHttpClient.getAuditDetailAttachData(mModuleId, mTabId,mRow);
			if (mResponse.getSuccess()) {
				// The response data is turned into a string and parsed into the model that
				// initViews reads; the returned literal is what onLoaded matches for a good load.
				mReportModel = JSON.parseObject("" + mResponse.getData(),
						ReportInfoModel.class);
				return "查询成功";
			} else {
				return "查询失败";
			}
		}
		if (arg0 != null && arg0.length > 0 && (arg0[0] == mLoadMore || arg0[0] == mOrderBy)) {
			// One endpoint serves both cases, and the last argument picks the mode: 2 for the next
			// page, 3 for a sort. A sort, for example, sends mOrder with mode 3 and the current
			// mPage.
			mResponse = mHttpClient.getReportDetailMore(mModuleId, mTabId, mRow, mPage + "", mOrder,
					arg0[0] == mLoadMore ? 2 : 3);
			if (mResponse.getSuccess()) {
				// Only the data member of the parsed model is kept, as text, so mReportModel and
				// the grid's columns stay as they were.
				mColumnData = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class).getData() + "";
				return arg0[0];
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mTabId = intent.getStringExtra("tabid");
		mRow = intent.getStringExtra("row");
		
		scroll_item_bar = (TextView)findViewById(R.id.scroll_item_bar);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast.action.refrash.scrollgrid");
		registerReceiver(mBroadcastReceiver, filter);

		super.showTitle(mModuleName);

		new ActionInnerTask("正在加载...").execute(mInit);
		
	}

	@Override
	public void onMoreClick(int index) {
		// 更多数据
		mPage = index;
		new ActionTask(this, "正在加载...").execute(mLoadMore);
	}

	@Override
	public void onTextViewOrderBy(TextView v, MyScrollGridView.Order o) {
		// 排序
		mOrder = v.getTag() + " " + o;
		new ActionTask(this, "正在加载...").execute(mOrderBy);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onLoaded(String result) {
		try {
			// A good first fetch rebuilds the grid and shows the total in the bar only when the
			// model has one.
			if (result == "查询成功") {
				initViews();
				if (!TextUtils.isEmpty(mReportModel.getTotal())) {
					scroll_item_bar.setText(""+mReportModel.getTotal());
					scroll_item_bar.setVisibility(View.VISIBLE);
				}
			} else if (result == mLoadMore || result == mOrderBy) {
				// Load-more appends rows to the adapter while sorting swaps in the whole returned
				// set; an empty page on load-more means there are no more rows.
				JSONArray array = JSON.parseArray(mColumnData);
				if (result == mLoadMore) {
					mAdapter.AppendDataSource(array);
				} else {
					mAdapter.setmSourceData(array);
				}
				mAdapter.notifyDataSetChanged();
				if (result == mLoadMore && array.size() == 0) {
					Util.showToast("数据已加载完毕.");
				}
			} else {
				// Reached after a failed fetch, where onActionChanges returned the failure literal
				// or null, so the last response's message is shown.
				Util.showToast(mResponse.getMsg());
			}
			// LOAD_END is sent on success and failure alike, so whatever the base handler does
			// with it runs after every load.
			baseHandler.obtainMessage(LOAD_END).sendToTarget();
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}
}
