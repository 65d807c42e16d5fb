/*
 * Shows the attachment rows of one audited bill as a list of cards that loads more when pulled up.
 * onCreate reads the module, tab and row from the intent, sets up the pull-to-refresh list and
 * starts the mInit task. onActionChanges fetches page mPage, keeps the cards in mCardArray and the
 * whole data object in mObject, and onLoaded attaches a CardAdapter that draws mCardArray. Pulling
 * up raises mPage and runs mLoadMore, whose cards are appended; a refresh broadcast or a search
 * result sets mPage back to 0 and reloads. A long press opens a menu built from the response's
 * rights for the pressed card.
 */
package com.welnodor.ui.billAudit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseCardArray;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;

public class BillAttachCardActivity extends
		BaseEditActivity<HListView, BaseCard> implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener {
	private CardAdapter mCardAdapter;
	private String mModuleId;
	private String mModuleName;
	private String mTabId;
	private String mRow;
	public String mParmayKey;
	public String mRights;
	public String mPurview;
	/**
	 * Search conditions taken from the "data" extra of a result with code 10.
	 */
	public String mFilters;
	public String mData;
	public String mColumns;
	public String mColumnData;
	private PullToRefreshListView mCardListView;
	/**
	 * Whole data object of the latest good mInit response; its rights string decides whether a
	 * long press opens a menu.
	 */
	private JSONObject mObject;

	/**
	 * Zero-based page to request. Callers change it before starting a task, and a failed load-more
	 * steps it back.
	 */
	private int mPage = 0;
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	/**
	 * Cards drawn by CardAdapter; replaced on init and grown on load-more.
	 */
	private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
	/**
	 * Cards of the latest non-empty extra page, held until onLoaded appends them to mCardArray.
	 */
	private List<BaseCardArray> mMoreArray;
	private Vibrator mVibrator;

	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	/**
	 * Result key returned when an extra page comes back empty.
	 */
	private final String mLoadOver = "mLoadOver";

	public BillAttachCardActivity() {
		super(HListView.class, R.layout.activity_card);
	}

	@Override
	public void objectAction() {
		// Opens the more-operation screen with pipe-separated button labels and a broadcast action
		// name passed as an extra.
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		intent.putExtra("buttons", "添加|查询");
		intent.putExtra("broadcastAction",
				"broadcast.action.more.BaseCardActivity");
		startActivity(intent);
	}

	@Override
	public String onActionChanges(String... arg0) {
		// mInit loads the first page; mLoadMore appends the next one, or answers mLoadOver when it is
		// empty.
		if (arg0 != null && arg0.length > 0 && arg0[0] == mInit) {
			mResponse = mHttpClient.getAuditDetailAttachCardData(mModuleId, mTabId,
					mRow, mPage);
			if (mResponse.getSuccess()) {
				mObject = JSON.parseObject("" + mResponse.getData());
				// Without a cards key the old list stays, yet onLoaded still rebuilds the adapter
				// over it.
				if (mObject.containsKey("cards")) {
					mCardArray = JSON.parseArray(mObject.getString("cards"),
							BaseCardArray.class);
				}
				return mInit;
			}
		} else if (arg0 != null && arg0.length > 0 && arg0[0] == mLoadMore) {
			mResponse = mHttpClient.getAuditDetailAttachCardData(mModuleId, mTabId,
					mRow, mPage);
			if (mResponse.getSuccess()) {
				// An empty extra page yields mLoadOver, so onLoaded can stop the spinner and
				// announce the end without touching the list.
				List<BaseCardArray> more = JSON.parseArray(JSON.parseObject("" + mResponse.getData())
						.getString("cards"), BaseCardArray.class);
				if (more.size() > 0) {
					mMoreArray = more;
					return mLoadMore;
				}
				return mLoadOver;
			}
			// A failed request undoes the step made in onPullUpToRefresh, so the next pull asks
			// for the same page again. For example, a pull from page 1 that fails on page 2 leaves
			// mPage at 1.
			mPage--;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 is handled; it stores the returned conditions and restarts from the
		// first page.
		switch (resultCode) {
		case 10:
			mPage = 0;
			// 获取查询条件
			mFilters = data.getStringExtra("data");
			new ActionTask(this).execute(mInit);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mTabId = intent.getStringExtra("tabid");
		mRow = intent.getStringExtra("row");
		
		mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pulling from the list end is enabled, which is what calls onPullUpToRefresh;
		// onPullDownToRefresh does nothing.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		ILoadingLayout startLabels = mCardListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时显示
		startLabels.setRefreshingLabel("正在载入...");// 释放后正在刷新时显示
		startLabels.setReleaseLabel("放开刷新...");// 下拉到大于刷新的长度提示 释放松开

		super.showTitle(mModuleName);
		super.showObject("操作");

		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast.action.refrash.scrollgrid");
		// A broadcast of this action resets paging to the first page and reloads, as the receiver
		// below shows.
		registerReceiver(mRefreshBroadcastReceiver, filter);
		
		new ActionTask(this).execute(mInit);

	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("broadcast.action.refrash.scrollgrid".equals(intent.getAction())) {
				mPage = 0;
				new ActionTask(BillAttachCardActivity.this).execute(mInit);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Gives 50 ms of vibration before checking whether a menu exists.
		mVibrator.vibrate(50);
		if (mObject != null
				&& !TextUtils.isEmpty(mObject.getString("rights"))) {
			// The pressed position is lowered by one before indexing, so row 1 maps to the first
			// card; that card's key and raw data go to the menu screen.
			BaseCardArray p = mCardArray.get(arg2 - 1);
			Intent intent = new Intent(this, RightMenuActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("parmaryKey", p.getKey());
			intent.putExtra("rights", mObject.getString("rights"));
			intent.putExtra("row", p.data);
			startActivity(intent);
		} else {
			Util.showToast("检测到未配置右键菜单.");
		}
		// The long press is always consumed, whether or not a menu opened.
		return true;
	}

	@Override
	public void onLoaded(String result) {
		if ("mInit".equals(result)) {
			// Each good init builds a new adapter and attaches the listeners again, so the list
			// reads mCardArray from its start.
			mCardAdapter = new CardAdapter();
			ListView mlv = mCardListView.getRefreshableView();
			mlv.setAdapter(mCardAdapter);
			mlv.setOnItemClickListener(this);
			mlv.setOnItemLongClickListener(this);
		} else if ("mLoadMore".equals(result)) {
			mCardArray.addAll(mMoreArray);
			// Every branch except init calls onRefreshComplete to end the pull spinner.
			mCardListView.onRefreshComplete();
			mCardAdapter.notifyDataSetChanged();
		} else if ("mLoadOver".equals(result)) {
			mCardListView.onRefreshComplete();
			Util.showToast("数据已加载完毕.");
		} else {
			mCardListView.onRefreshComplete();
			// Covers null from onActionChanges, that is a failed init or load-more, and shows the
			// latest response's message.
			Util.showToast(mResponse.getMsg());
		}
	}

	public class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCardArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mCardArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// View-holder pattern: the child views are looked up once per row view, then reused
			// through the tag when the list recycles that view.
			if (convertView == null) {
				holderView = new HolderView();
				LayoutInflater layoutInflater = (LayoutInflater) BillAttachCardActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.bill_audit_card_item, null);
				holderView.tv_bill_title = (TextView) convertView
						.findViewById(R.id.tv_bill_title);
				holderView.tv_bill_no = (TextView) convertView
						.findViewById(R.id.tv_bill_no);
				holderView.iv_bill_state = (ImageView) convertView
						.findViewById(R.id.iv_bill_state);
				holderView.llContainer = (LinearLayout) convertView
						.findViewById(R.id.bill_card_item_container);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			BaseCardArray item = mCardArray.get(position);

			// Each card keeps its three field groups as JSON text, which is parsed again on every
			// bind.
			List<BaseCard> first = JSONArray.parseArray(item.getFirst(),
					BaseCard.class);
			List<BaseCard> second = JSONArray.parseArray(item.getSecond(),
					BaseCard.class);
			List<BaseCard> other = JSONArray.parseArray(item.getOther(),
					BaseCard.class);

			// A recycled row still holds the previous card's extra lines and state icon, so both
			// are reset first.
			holderView.llContainer.removeAllViews();
			holderView.iv_bill_state.setVisibility(View.GONE);
			// When a group has several entries, each one overwrites the text, so only the last
			// one's field stays.
			for (BaseCard value : first) {
				holderView.tv_bill_title.setText(value.getField());
			}
			for (BaseCard value : second) {
				holderView.tv_bill_no.setText(value.getField());
			}

			// Each remaining field becomes its own inflated line in llContainer, sized by the
			// global font size string parsed as a float; for example, "14" gives 14 sp.
			for (BaseCard value : other) {
				LayoutInflater layoutInflater = (LayoutInflater) BillAttachCardActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View llView = layoutInflater.inflate(
						R.layout.bill_audit_card_item_textview, null);
				TextView v = (TextView) llView.findViewById(R.id.textView1);
				v.setText(value.getField());
				v.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
				holderView.llContainer.addView(llView);
			}
			return convertView;
		}
	}

	/**
	 * Holds a card row's views so getView does not look them up again.
	 */
	class HolderView {
		public TextView tv_bill_no;

		public ImageView iv_bill_state;

		public TextView tv_bill_title;

		public LinearLayout llContainer;

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page goes up before the request; onActionChanges steps it back if the request fails.
		mPage++;
		new ActionTask(this).execute(mLoadMore);
	}
}
