/*
 * Shows a module's bill records as a paged card list that loads the next page when the user pulls
 * up from the bottom, and opens a search screen before anything is loaded. Loading happens in two
 * steps: a call to ActionTask is given an action constant, onActionChanges makes the HTTP calls
 * and parses the rows into mLoadedArray, and the token it returns tells onLoaded how to update the
 * list. mPage, mFilters and mLoadedArray are shared between those two steps. A per-instance GUID
 * is added to both broadcast action names, so refresh and "more" menu broadcasts from child
 * screens reach only this instance's receiver.
 */
package com.welnodor.ui.bill2;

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
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillCardArray;
import com.welnodor.entities.BillInfoModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// 卡片视图
public class BillCardViewActivity extends
		BaseEditActivity<HListView, BaseCard> implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemLongClickListener {
	private PullToRefreshListView mCardListView;

	private CardAdapter mCardAdapter;
	/**
	 * Rows the adapter reads; an init load replaces the whole list and a load-more appends to it.
	 */
	private List<BillCardArray> mCardArray; // 页面数据
	/**
	 * Holds the batch parsed by onActionChanges until onLoaded copies or appends it.
	 */
	private List<BillCardArray> mLoadedArray; // 后台载入的数据

	private String mModuleId, mModuleName; // 业务ID

	private BillInfoModel billInfoModel;

	public String mPurview;
	public String mRights;

	private int mMenuId;

	/**
	 * Zero-based page index sent to getBillRecord; it is incremented before a load-more and
	 * decremented again if that load fails.
	 */
	private int mPage = 0;

	public String mPrimayKey;
	public String mPrimayDetailKey;
	public String mColumns;
	public String mColumnData;
	public String mData;
	public String mFilters;
	public String mExtends;

	private boolean mAddVisible = true;
	private boolean mSearchVisible = true;

	/**
	 * Set once a search result has been applied; after that, back reopens the search screen
	 * instead of leaving.
	 */
	private boolean mHasSearched = false;

	/**
	 * Added to both broadcast action names and handed to child screens as reveiverGuid, so only
	 * broadcasts carrying this instance's GUID are received.
	 */
	private String mReveiverGuid = UUID.randomUUID().toString(); // 接受者ID

	private MainHttpClient mHttpClient; // 业务验证数据
	private BaseResponse mResponse;

	// 震动
	private Vibrator mVibrator;

	/**
	 * Creates the client, an empty response and an empty row list, so the adapter and onResume
	 * have a list before the first load.
	 */
	public BillCardViewActivity() {
		super(HListView.class, R.layout.activity_card);

		// 业务验证数据
		mHttpClient = new MainHttpClient();
		mResponse = new BaseResponse();

		// 页面数据
		mCardArray = new ArrayList<BillCardArray>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Falls back to 0 when the caller gave no menu id.
		mMenuId = intent.getIntExtra("menuid", 0); // 菜单ID
		mModuleId = intent.getStringExtra("moduleId");// 模块ID
		mModuleName = intent.getStringExtra("moduleName");

		// 震动
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// 卡片列表
		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only a pull from the bottom starts a refresh, and onPullUpToRefresh treats it as a
		// request for the next page.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 上拉刷新
		ILoadingLayout startLabels = mCardListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		showTitle(mModuleName);

		// 接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast.action.refrash.scrollgrid"
				+ mReveiverGuid);

		// The same receiver is registered under two filters, and onReceive tells them apart by
		// action; the single unregisterReceiver in onDestroy removes both registrations.
		registerReceiver(mRefreshBroadcastReceiver, filter);

		IntentFilter moreFilter = new IntentFilter(); // “更多”
		moreFilter.addAction("broadcast.action.more.BaseCardActivity"
				+ mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, moreFilter);

		Intent sintent = new Intent(this, SearchInfoActivity.class);
		sintent.putExtra("moduleId", mModuleId);
		sintent.putExtra("moduleName",mModuleName);
		sintent.putExtra("type", 6);
		// The list is not loaded here; the first ActionInit runs after the search screen returns
		// result code 10, or when a refresh broadcast arrives.
		startActivityForResult(sintent, 10);
	}
	
	/**
	 * Tokens passed to ActionTask and returned by onActionChanges to onLoaded.
	 */
	private final String ActionInit = "mInit";
	private final String ActionLoadMore = "mLoadMore";
	private final String ActionLoadOver = "mLoadOver";

	@Override
	public String onActionChanges(String... params) {
		if (params != null && params.length > 0) {
			String action = params[0];
			// Comparison is by reference, so only these same constant fields match; any other
			// string falls through to return null.
			if (action == ActionInit) {
				// 业务验证
				mResponse = mHttpClient.getBillInfo(mModuleId);
				// Concatenating with "" turns a null data object into the text "null" instead of
				// passing null to the parser.
				billInfoModel = JSON.parseObject("" + mResponse.getData(),
						BillInfoModel.class);
				if (billInfoModel != null) {
					mPrimayKey = billInfoModel.getKey();
					mRights = billInfoModel.getRights(); // 右键菜单
					mPurview = billInfoModel.getPurview(); // 权限
				}

				// 构建页面数据
				mResponse = mHttpClient.getBillRecord(mModuleId, mFilters,
						mPage);
				// On failure nothing is assigned and control reaches return null, which onLoaded
				// handles as an error.
				if (mResponse.getSuccess()) {
					mLoadedArray = JSONArray.parseArray("" + mResponse.getData(),
							BillCardArray.class);
					return ActionInit;
				}
			} else if (action == ActionLoadMore) {
				mResponse = mHttpClient.getBillRecord(mModuleId, mFilters,
						mPage);
				if (mResponse.getSuccess()) {
					List<BillCardArray> array = JSONArray.parseArray(
							"" + mResponse.getData(), BillCardArray.class);
					// An empty page means there are no more rows; ActionLoadOver keeps the current
					// list and only informs the user.
					if (array.size() > 0) {
						mLoadedArray = array;
						return ActionLoadMore;
					} else {
						return ActionLoadOver;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onLoaded(String action) {
		if (ActionInit.equals(action)) {
			// Must run before the visibility check below, because it may clear mAddVisible or
			// mSearchVisible based on purview.
			ValidatePurview();

			if (mAddVisible || mSearchVisible) {
				showObject("操作");
			}

			mCardArray = mLoadedArray;
			mCardAdapter = new CardAdapter();
			ListView refreshableView = mCardListView.getRefreshableView();
			refreshableView.setAdapter(mCardAdapter);
			refreshableView.setOnItemClickListener(this);
			refreshableView.setOnItemLongClickListener(this);
		} else if (ActionLoadMore.equals(action)) {
			mCardListView.onRefreshComplete();
			// Appends the new page, for example 20 rows shown plus 20 loaded gives 40, then
			// redraws the list.
			mCardArray.addAll(mLoadedArray);
			mCardAdapter.notifyDataSetChanged();
		} else if (ActionLoadOver.equals(action)) {
			mCardListView.onRefreshComplete();
			Util.showToast("数据已加载完毕.");
		} else {
			// Error path, a null token included: if a pull-up was in progress, its page increment
			// is undone. For example, a failed request for page 2 sets mPage back to 1, so the
			// next pull asks for page 2 again.
			if (mCardListView.isRefreshing()) {
				mCardListView.onRefreshComplete();
				mPage--;
			}
			Util.showToast(mResponse.getMsg());
		}
	}

	// 创建业务列表的适配器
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

		/**
		 * Shared holder that is reassigned for every row, either newly built or taken from the
		 * view's tag, so it refers only to the row being bound.
		 */
		HolderView mHolderView;

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				mHolderView = new HolderView();

				LayoutInflater inflater = (LayoutInflater) BillCardViewActivity.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.bill_audit_card_item,
						null);

				mHolderView.tv_bill_title = (TextView) view
						.findViewById(R.id.tv_bill_title);
				mHolderView.tv_bill_no = (TextView) view
						.findViewById(R.id.tv_bill_no);
				mHolderView.iv_bill_state = (ImageView) view
						.findViewById(R.id.iv_bill_state);
				mHolderView.llContainer = ((LinearLayout) view
						.findViewById(R.id.bill_card_item_container));
				view.setTag(mHolderView);
			} else {
				mHolderView = (HolderView) view.getTag();
			}

			BillCardArray array = mCardArray.get(position);
			// Each row carries three JSON card arrays: the first fills the title, the second the
			// bill number, and the rest become extra lines.
			List<BaseCard> firstCards = JSONArray.parseArray(
					array.getFirst(), BaseCard.class);
			List<BaseCard> secondCards = JSONArray.parseArray(
					array.getSecond(), BaseCard.class);
			List<BaseCard> otherCards = JSONArray.parseArray(
					array.getOther(), BaseCard.class);

			// A recycled view still holds the previous row's extra lines, so the container is
			// cleared before it is refilled.
			mHolderView.llContainer.removeAllViews();
			mHolderView.iv_bill_state.setVisibility(View.GONE); // 不显示状态图标

			// Each card overwrites the text, so when there are several cards only the last one's
			// field is shown.
			for (BaseCard card : firstCards) {
				mHolderView.tv_bill_title.setText(card.getField());
			}

			for (BaseCard card : secondCards) {
				mHolderView.tv_bill_no.setText(card.getField());
			}

			for (BaseCard card : otherCards) {
				LayoutInflater inflater = (LayoutInflater) BillCardViewActivity.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View tview = inflater.inflate(
						R.layout.bill_audit_card_item_textview, null);
				TextView tvTextView = ((TextView) tview
						.findViewById(R.id.textView1));
				tvTextView.setText(card.getField());
				// The global font size is stored as text and must parse as a float, or getView
				// throws.
				tvTextView.setTextSize(Float.parseFloat(GlobalData
						.getFontSize()));
				mHolderView.llContainer.addView(tview);
			}

			return view;
		}
	}

	class HolderView {
		public TextView tv_bill_title, tv_bill_no;
		public ImageView iv_bill_state;
		public LinearLayout llContainer;
	}

	// 下拉
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {

	}

	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Advances the page before the request; onLoaded rolls it back if the load fails.
		mPage++;
		new ActionTask(this).execute(ActionLoadMore);
	}

	// 列表中的一行数据被点击后的反应
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		try {
			// List positions are offset by one from mCardArray, so position 1 opens the first
			// card.
			BillCardArray array = mCardArray.get(position - 1);
			Intent intent = new Intent(this, BillListUpdateActivity.class);
			intent.putExtra("menuid", mMenuId); // 菜单ID
			intent.putExtra("moduleId", mModuleId);// 模块ID
			intent.putExtra("parmaryKey", mPrimayKey);
			intent.putExtra("parmaryDetailKey", mPrimayDetailKey);
			// The primary and detail key values are read by name from the row's JSON data.
			intent.putExtra("parmaryValue",
					JSONObject.parseObject(array.data).getString(
							mPrimayKey));
			intent.putExtra("parmaryDetailValue", JSONObject.parseObject(
					array.data).getString(mPrimayDetailKey));
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("purview", mPurview);
			startActivity(intent);
		} catch (RuntimeException e) {
			// A RuntimeException with exactly this message is shown as a hint that the drop-down
			// data source is too long; any other message is shown as it is.
			if ("Failure from system".equalsIgnoreCase(e.getMessage()))
				Util.showToast("下拉列表框数据源超长,请检查.");
			else
				Util.showToast(e.getMessage());
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	// 列表被长按后的反应
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 震动
		mVibrator.vibrate(50);

		// The phone vibrates for 50 ms either way; if no right-click menu rights are configured,
		// only a toast is shown.
		if (billInfoModel != null && !TextUtils.isEmpty(billInfoModel.getRights())) {
			BillCardArray array = mCardArray.get(position - 1);
			Intent intent = new Intent(this, RightMenuActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("parmaryKey", mPrimayKey);
			intent.putExtra("rights", billInfoModel.getRights());
			intent.putExtra("row", array.data);
			startActivity(intent);
		} else {
			Util.showToast("检测到未配置右键菜单.");
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	// 刷新及更多菜单广播
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (("broadcast.action.refrash.scrollgrid" + mReveiverGuid)
					.equals(action)) {
				// A refresh starts again from page 0 and keeps the current filters.
				mPage = 0;
				new ActionTask(BillCardViewActivity.this).execute(ActionInit);
			} else if (("broadcast.action.more.BaseCardActivity" + mReveiverGuid)
					.equals(action)) {
				String item = arg1.getStringExtra("item");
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
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		// Acts only on result code 10, whatever the request code was.
		switch (resultCode) {
		case 10:
			// An empty dialog extra closes this screen; any other value, null included, applies
			// the returned filters and reloads from page 0.
			if ("".equals(date.getStringExtra("dialog"))) {
				finish();
			} else {
				mPage = 0;
				mHasSearched = true;
				mFilters = date.getStringExtra("data");
				new ActionTask(this).execute(ActionInit);
			}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mHasSearched) {
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("type", 6);
			startActivityForResult(intent, 10);
		} else
			super.onBackPressed();
	}

	// 更多菜单,更多菜单项
	private void handleMoreItem(String item) {
		if ("查询".equals(item)) {
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			// Unlike the searches opened at startup and by the back button, this one adds
			// sbclick=1.
			intent.putExtra("sbclick", 1);
			intent.putExtra("type", 6);
			startActivityForResult(intent, 10);
		} else if ("添加".equals(item)) {
			Intent intent = new Intent(this, BillListAddActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("primayKey", mPrimayKey);
			intent.putExtra("primayDetailKey", mPrimayDetailKey);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void objectAction() {
		List<String> buttons = new ArrayList<String>();
		if (mAddVisible) {
			buttons.add("添加");
		}
		if (mSearchVisible) {
			buttons.add("查询");
		}
		String[] buttonArray = buttons.toArray(new String[0]);

		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		// The labels are passed to Util.ToString with "|". The chosen label comes back on this
		// instance's "more" broadcast and is handled in handleMoreItem.
		intent.putExtra("buttons", Util.ToString(buttonArray, "|"));
		intent.putExtra("broadcastAction", "broadcast.action.more.BaseCardActivity"
				+ mReveiverGuid);
		startActivity(intent);// 更多操作
	}

	// 权限验证
	private void ValidatePurview() {
		// An empty purview keeps both buttons visible. Otherwise each button shows only when its
		// flag is exactly "1", so a missing key hides it.
		if (!TextUtils.isEmpty(mPurview)) {
			JSONObject jObject = JSON.parseObject(mPurview);
			String add = jObject.getString("hasadd"); // 增加按钮
			String search = jObject.getString("hassearch"); // 查询按钮
			mAddVisible = "1".equals(add) ? true : false;
			mSearchVisible = "1".equals(search) ? true : false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A return to the foreground resets paging to the first page only while the list holds
		// no rows.
		if (mCardArray == null || mCardArray.isEmpty()) {
			mPage = 0;
		}
	}
}
