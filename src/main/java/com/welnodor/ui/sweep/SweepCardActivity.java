/*
 * Shows a scrollable list of server-side cards for one module, reached from a scan, and opens a
 * detail screen for the card the user picks. onCreate reads the module settings from the launching
 * Intent and starts one of three paths: build a fixed search bar (mSearch), ask SearchInfoActivity
 * for a query first, or load straight away (mInit). onActionChanges does the HTTP and JSON work
 * for each action tag and fills the shared fields mResponse, mCardModel, mCardArray, mNewCards and
 * mSearchModels, which onLoaded then turns into adapter, list and toast updates. Pull-up paging
 * (mLoadMore) appends pages to mCardArray, and Enter on the scan field, a search click or a
 * refresh broadcast restarts from page 0. CardAdapter renders each entry of mCardArray by parsing
 * its three JSON groups.
 */
package com.welnodor.ui.sweep;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.welnodor.entities.BaseCardModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.SearchModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.base.ListAddActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.control.MyTextEidt;
import com.welnodor.ui.scan.ScanCardDetailActivity;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SweepCardActivity extends BaseEditActivity<HListView, BaseCard>
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,View.OnKeyListener,
		AdapterView.OnItemLongClickListener{
	/**
	 * Module id passed to every HTTP call and to each screen this one opens.
	 */
	private String mModuleId;
	private String mModuleName;
	private String mPurview;
	/**
	 * Menu mode from the Intent; isFix checks it, and it is forwarded to the detail screens.
	 */
	private String mMenuMode;
	/**
	 * Optional link key and value sent with each card request; they stay null when the Intent
	 * omits them.
	 */
	private String mUnionKey = "";
	private String mUnionValue = "";
	private String mBmpSpec = "";
	private String mDirId = "";
	/**
	 * Tab titles for the detail screen; these defaults apply until getScanDetailTabs succeeds.
	 */
	private String mTabName = "扫码";
	private String mTabName2 = "扫码";
	/**
	 * When set to 1 (and isFix is false), onCreate opens SearchInfoActivity before any cards are
	 * loaded.
	 */
	private int mHasSearch;

	/**
	 * Search text sent with every card request; it is set from the fixed search controls, onKey or
	 * the SearchInfoActivity result.
	 */
	private String mSearchData;// 查询数据
	private String shownum;

	private PullToRefreshListView mCardListView;
	private CardAdapter mCardAdapter;

	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	/**
	 * Last parsed card page; its rights field decides whether a long click opens the row menu.
	 */
	private BaseCardModel mCardModel = new BaseCardModel();
	/**
	 * Every card loaded so far, in display order; CardAdapter reads it directly, so it must change
	 * only on the UI thread, where onLoaded adds to it.
	 */
	private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
	/**
	 * Holds the most recent non-empty page until onLoaded appends it to mCardArray.
	 */
	private List<BaseCardArray> mNewCards = new ArrayList<BaseCardArray>();
	/**
	 * Zero-based page index for getScanCards; each pull-up raises it by one, so the first pull-up
	 * after a load asks for page 1.
	 */
	private int mPage = 0;

	private LinearLayout mCardSearchView;
	private List<SearchModel> mSearchModels = new ArrayList<SearchModel>();
	/**
	 * Search controls built by Util.CreateControlSearchScan; Util.GetSearchData reads their values
	 * back into mSearchData.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	private MyTextEidt mTextEdit;

	/**
	 * Random per instance, so the refresh action below only reaches this instance even when
	 * several of these screens are open.
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();
	private Vibrator mVibrator;

	public SweepCardActivity() {
		super(HListView.class, R.layout.activity_card);
	}

	/**
	 * Action tags passed to ActionTask and returned by onActionChanges; onLoaded switches on the
	 * same strings.
	 */
	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	private final String mLoadOver = "mLoadOver";
	private final String mSearch = "mSearch";

	/**
	 * One receiver handles two actions: a chosen "more" menu item and a reload request whose
	 * action name ends with mReveiverGuid.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast.action.more.ReportListActivity".equals(action)) {
				String item = intent.getStringExtra("item");
				handleMoreItem(item);
			} else if (("broadcast.action.refrash.scrollgrid"+mReveiverGuid).equals(action)) {
				// Reloads from page 0 with the current mSearchData.
				new ActionTask(SweepCardActivity.this).execute(mInit);
			}
		}
	};

	// 更多操作处理
	private void handleMoreItem(String item) {
		// Labels must match the button strings objectAction sends; any other item is ignored.
		if ("查询".equals(item)) {
			Intent theIntent = new Intent(this, SearchInfoActivity.class);
			theIntent.putExtra("moduleId", mModuleId);
			theIntent.putExtra("moduleName", mModuleName);
			// Request code 10 here; onActivityResult checks the result code, not this value.
			startActivityForResult(theIntent, 10);
		} else if ("添加".equals(item)) {
			Intent theIntent = new Intent(this, ListAddActivity.class);
			theIntent.putExtra("moduleId", mModuleId);
			theIntent.putExtra("moduleName", mModuleName);
			theIntent.putExtra("bmpSpec", mBmpSpec);
			theIntent.putExtra("dirId", mDirId);
			// Hands on the instance suffix that the reload action in mRefreshBroadcastReceiver
			// listens on.
			theIntent.putExtra("reveiverGuid", mReveiverGuid);
			startActivity(theIntent);
		}
	}

	/**
	 * 固定查询条件
	 */
	private void initFixSearch() {
		try {
			if (mResponse.getSuccess()) {
				mCardSearchView.removeAllViews();
				mTextEdit = Util.CreateControlSearchScan(this, mSearchModels,
						controlViews, mCardSearchView, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping search reads the control values into mSearchData and
								// reloads from page 0.
								mSearchData = Util.GetSearchData(context,
										controlViews);
								new ActionTask(SweepCardActivity.this)
										.execute(mInit);
							}
						});
				if (mTextEdit != null) {
					mTextEdit.getTvColumValue().setSingleLine(true);
					mTextEdit.getTvColumValue().setFocusable(true);
					mTextEdit.getTvColumValue().requestFocus();
					// Routes this field's key events to onKey, which treats Enter as a search.
					mTextEdit.getTvColumValue().setOnKeyListener(this);
				}
			} else {
				Util.showToast(mResponse.getInnerMsg());
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	/**
	 * True only for menu modes "2", "5" and "7"; those modes show the fixed search bar instead of
	 * the SearchInfoActivity prompt.
	 */
	private boolean isFix() {
		return "2".equals(mMenuMode) || "5".equals(mMenuMode)
				|| "7".equals(mMenuMode);
	}

	@Override
	public void objectAction() {
		Intent theIntent = new Intent(this, BillMoreOperationActivity.class);
		// Pipe-separated button labels; handleMoreItem matches the same two strings.
		theIntent.putExtra("buttons", "查询" + "|" + "添加");
		// This is the action mRefreshBroadcastReceiver registers, and handleMoreItem reads its
		// "item" extra.
		theIntent.putExtra("broadcastAction",
				"broadcast.action.more.ReportListActivity");
		startActivity(theIntent);
	}

	@Override
	public String onActionChanges(String... params) {
		if (params != null && params.length > 0) {
			String action = params[0];
			if (action == mInit) {
				// Tab names come first; if that call fails the defaults stay and the card request
				// still runs.
				mResponse = mHttpClient.getScanDetailTabs(mModuleId);
				if (mResponse.getSuccess()) {
					JSONObject jsonObject = JSONObject.parseObject(""
							+ mResponse.getData());
					if (jsonObject != null) {
						mTabName = jsonObject.getString("tabname");
						mTabName2 = jsonObject.getString("tabname2");
					}
				}

				// A reload starts again from the first page; the response's cards replace
				// mCardArray.
				mPage = 0;
				mResponse = mHttpClient.getScanCards(mModuleId, mSearchData,
						mUnionKey, mUnionValue, mPage);
				if (mResponse.getSuccess()) {
					mCardModel = JSONObject.parseObject(""
							+ mResponse.getData(), BaseCardModel.class);
					if (mCardModel != null) {
						mCardArray = JSONArray.parseArray(mCardModel.data,
								BaseCardArray.class);
					}
					// When the card request fails, control falls through to return null.
					return mInit;
				}
			} else if (action == mLoadMore) {
				mPage++;
				mResponse = mHttpClient.getScanCards(mModuleId, mSearchData,
						mUnionKey, mUnionValue, mPage);
				if (mResponse.getSuccess()) {
					mCardModel = JSONObject.parseObject(""
							+ mResponse.getData(), BaseCardModel.class);
					if (mCardModel != null) {
						List<BaseCardArray> newCards = JSONArray.parseArray(
								mCardModel.data, BaseCardArray.class);
						// An empty page ends paging: mLoadOver leaves mCardArray unchanged and
						// only shows a toast.
						if (newCards.size() > 0) {
							mNewCards = newCards;
							return mLoadMore;
						} else {
							return mLoadOver;
						}
					}
				}
			} else if (action == mSearch) {
				mResponse = mHttpClient.getFixSearch(mModuleId, "");
				if (mResponse.getSuccess()) {
					mSearchModels = JSON.parseArray(""
							+ mResponse.getData(), SearchModel.class);
				}
				// Returned even when the request failed; initFixSearch then checks
				// mResponse.getSuccess itself.
				return mSearch;
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This checks the result code, not the request code, so SearchInfoActivity is expected to
		// reply with 10. Any other result, including a cancel, closes this screen while no cards are
		// loaded. An empty query also closes it.
		if (resultCode == 10) {
			// A null result Intent leaves the screen as it is.
			if (data != null) {
				String strSearch = data.getStringExtra("data");
				mSearchData = strSearch;
				if (TextUtils.isEmpty(strSearch)) {
					finish();
				} else {
					new ActionTask(this).execute(mInit);
				}
			}
		} else if (mCardAdapter == null) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent theIntent = getIntent();
		mModuleId = theIntent.getStringExtra("moduleId");
		mModuleName = theIntent.getStringExtra("moduleName");
		mPurview = theIntent.getStringExtra("purview");
		mMenuMode = theIntent.getStringExtra("menumode");
		mUnionKey = theIntent.getStringExtra("unionKey");
		mUnionValue = theIntent.getStringExtra("unionValue");
		mBmpSpec = theIntent.getStringExtra("bmpSpec");
		mDirId = theIntent.getStringExtra("dirId");
		shownum = theIntent.getStringExtra("shownum");
		// Defaults to 0 when the extra is missing, which skips the SearchInfoActivity prompt.
		mHasSearch = theIntent.getIntExtra("hasSearch", 0);

		mCardSearchView = (LinearLayout) findViewById(R.id.card_search_container);
		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pull-up is enabled, so onPullUpToRefresh is the only refresh callback that does
		// anything.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		ILoadingLayout startLabels = mCardListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		showTitle(mModuleName);

		showObject("操作");

		// The same receiver is registered twice with separate filters; the single
		// unregisterReceiver in onDestroy removes both.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast.action.more.ReportListActivity");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		IntentFilter intentFilterList = new IntentFilter();
		intentFilterList.addAction("broadcast.action.refrash.scrollgrid"+mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, intentFilterList);

		// Choose the first action: fixed search bar, search prompt, or a direct load.
		if (isFix()) {
			new ActionTask(this).execute(mSearch);
		}else if(mHasSearch == 1){
			Intent theIntent1 = new Intent(this,
					SearchInfoActivity.class);
			theIntent1.putExtra("moduleId", mModuleId);
			theIntent1.putExtra("moduleName", mModuleName);
			startActivityForResult(theIntent1, 10);
		}else {
			new ActionTask(this).execute(mInit);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list row position is one higher than the mCardArray index, so row 3 opens card 2.
		BaseCardArray cardArray = mCardArray.get(position - 1);
		Intent theIntent = new Intent(this, SweepCardDetailActivity.class);
		theIntent.putExtra("moduleId", mModuleId);
		theIntent.putExtra("moduleName", mModuleName);
		theIntent.putExtra("purview", mPurview);
		theIntent.putExtra("menumode", mMenuMode);
		theIntent.putExtra("tabname", mTabName);
		theIntent.putExtra("tabname2", mTabName2);
		theIntent.putExtra("key", cardArray.getKey());
		theIntent.putExtra("value", cardArray.getValue());
		theIntent.putExtra("shownum", shownum);
		startActivity(theIntent);
	}

	/**
	 * Left empty because PULL_FROM_END never triggers a pull-down refresh.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new ActionTask(this).execute(mLoadMore);
	}

	class HolderView {
		public TextView tv_bill_no;
		public TextView tv_bill_title;
		public ImageView iv_bill_state;
		public LinearLayout llContainer;
	}

	/**
	 * Has no copy of its own: count and items come from mCardArray each time, so replacing or
	 * extending that list and then notifying is enough.
	 */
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
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();

				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.bill_audit_card_item,
						null);
				holder.tv_bill_title = (TextView) convertView
						.findViewById(R.id.tv_bill_title);
				holder.tv_bill_no = (TextView) convertView
						.findViewById(R.id.tv_bill_no);
				holder.iv_bill_state = (ImageView) convertView
						.findViewById(R.id.iv_bill_state);
				holder.llContainer = (LinearLayout) convertView
						.findViewById(R.id.bill_card_item_container);

				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			BaseCardArray theCard = mCardArray.get(position);
			List<BaseCard> firstArray = JSONArray.parseArray(
					theCard.getFirst(), BaseCard.class);
			List<BaseCard> secondArray = JSONArray.parseArray(
					theCard.getSecond(), BaseCard.class);
			List<BaseCard> otherArray = JSONArray.parseArray(
					theCard.getOther(), BaseCard.class);

			holder.llContainer.removeAllViews();
			holder.iv_bill_state.setVisibility(View.GONE);

			// Each entry overwrites the title, so the last entry wins; with fields "A" then "B"
			// the title shows "B". An empty group leaves the previous text of a recycled row.
			for (BaseCard card : firstArray) {
				holder.tv_bill_title.setText(card.getField());
			}

			for (BaseCard card : secondArray) {
				holder.tv_bill_no.setText(card.getField());
			}

			for (BaseCard card : otherArray) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = mInflater.inflate(
						R.layout.bill_audit_card_item_textview, null);

				String name = card.getField();
				if (!TextUtils.isEmpty(name)) {
					// Turns a literal backslash-n pair from the data into a real line break, so
					// "a\nb" shows on two lines.
					name = name.replace("\\n", "\n");
				}

				((TextView) v.findViewById(R.id.textView1)).setText(name);
				holder.llContainer.addView(v);
			}

			return convertView;
		}
	}

	@Override
	public void onLoaded(String action) {
		if (mInit.equals(action)) {
			// A new adapter is set on every reload, so the list restarts from the freshly loaded
			// mCardArray.
			mCardAdapter = new CardAdapter();
			ListView refreshableView = mCardListView.getRefreshableView();
			refreshableView.setAdapter(mCardAdapter);
			refreshableView.setOnItemClickListener(this);
			refreshableView.setOnItemLongClickListener(this);
			// When the load returns exactly one card, its detail screen opens at once; the list
			// stays behind it.
			if (mCardArray.size() == 1) {
				BaseCardArray cardArray = mCardArray.get(0);
				Intent theIntent = new Intent(this, ScanCardDetailActivity.class);
				theIntent.putExtra("moduleid", mModuleId);
				theIntent.putExtra("modulename", mModuleName);
				theIntent.putExtra("purview", mPurview);
				theIntent.putExtra("tabname", mTabName);
				theIntent.putExtra("tabname2", mTabName2);
				theIntent.putExtra("menumode", mMenuMode);
				theIntent.putExtra("key", cardArray.getKey());
				theIntent.putExtra("value", cardArray.getValue());
				theIntent.putExtra("shownum", shownum);
				startActivity(theIntent);
			}
		} else if (mLoadMore.equals(action)) {
			mCardListView.onRefreshComplete();
			// Appended only when the page is non-empty, because an empty page returns mLoadOver
			// instead.
			mCardArray.addAll(mNewCards);
			if (mCardAdapter != null) {
				mCardAdapter.notifyDataSetChanged();
			}
		} else if (mLoadOver.equals(action)) {
			mCardListView.onRefreshComplete();
			Util.showToast("数据已加载完毕.");
		} else if (mSearch.equals(action)) {
			initFixSearch();
		} else {
			// Failed loads and unknown tags end the refresh spinner and show the inner message, or
			// the general message when the inner one is empty.
			mCardListView.onRefreshComplete();
			if (!TextUtils.isEmpty(mResponse.getInnerMsg())) {
				Util.showToast(mResponse.getInnerMsg());
			} else {
				Util.showToast(mResponse.getMsg());
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Gives a short 50 ms vibration as feedback before either branch.
		mVibrator.vibrate(50);
		if(!TextUtils.isEmpty(mCardModel.rights)){
			// Uses the same one-row offset as onItemClick.
			BaseCardArray currcard = mCardArray.get(position-1);
			Intent rIntent = new Intent(this,RightMenuActivity.class);
			rIntent.putExtra("moduleId", mModuleId);
			rIntent.putExtra("parmaryKey", currcard.getKey());
			rIntent.putExtra("rights", mCardModel.rights);
			rIntent.putExtra("reveiverGuid", mReveiverGuid);
			rIntent.putExtra("row", currcard.data);
			startActivity(rIntent);
		}else{
			Util.showToast("检测到未配置右键菜单.");
		}
		// Returning true consumes the long click, so onItemClick is not also fired.
		return true;
	}

	@Override
	protected void onResume() {
		// Clears the scan field and gives it focus again each time the screen returns, so the next
		// scan starts from empty text.
		if (mTextEdit != null) {
			mTextEdit.getTvColumValue().setFocusable(true);
			mTextEdit.getTvColumValue().requestFocus();
			mTextEdit.getTvColumValue().setText("");
		}
		super.onResume();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on the key-down half of Enter and consumes it; the matching key-up returns
		// false.
		if ((KeyEvent.KEYCODE_ENTER == keyCode )
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			mSearchData = Util.GetSearchData(context,
					controlViews);
			new ActionTask(SweepCardActivity.this).execute(mInit);
			return true;
		}
		return false;
	}
}
