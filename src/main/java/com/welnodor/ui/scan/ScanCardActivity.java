/*
 * Lists scan-registration cards for one module and opens the detail screen for a card. onCreate
 * reads the module settings from the launching intent and registers one receiver for two broadcast
 * actions. It then picks a start path: fixed-search menu modes load search fields first, hasSearch
 * == 1 opens a search screen for a result, and any other case loads the first page of cards.
 * onActionChanges does the network calls for an action name and returns that name on success or
 * null on failure, and onLoaded branches on the same names. mCardArray is shared by the loader,
 * the adapter and the click handlers, while mPage, mSearchData and mCardModel carry state between
 * init, load-more and long-click.
 */
package com.welnodor.ui.scan;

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
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
* @msg:扫描登记卡片
*/
public class ScanCardActivity extends BaseEditActivity<HListView, BaseCard> implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnKeyListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView mCardListView;
	private CardAdapter mCardAdapter;
	/**
	 * Read from the intent and only passed on to the detail screen.
	 */
	private String shownum;
	private String mModuleId; // 模块id
	private String mModuleName; // 模块名字：显示标题
	private String mPurview;
	private String mMenuMode; // 菜单模式
	/**
	 * Overwritten in onCreate from the intent extras, so these empty defaults last only until
	 * then; a missing extra leaves null.
	 */
	private String mUnionKey = ""; // 关联key
	private String mUnionValue = ""; // 关联value
	private String mBmpSpec = ""; // bmpspec 显示类型
	private String mDirId = ""; // 目录id

	/**
	 * Used only for the 50 ms pulse on a long click.
	 */
	private Vibrator mVibrator; // 声明手机硬件Vibrator变量

	/**
	 * Default tab labels; init replaces both with tabname and tabname2 from the tab request, and
	 * both go to the detail screen.
	 */
	private String mTabName = "扫码";
	private String mTabName2 = "扫码";

	/**
	 * Value 1 opens SearchInfoActivity before any load; it is read only when the menu mode is not
	 * fixed.
	 */
	private int mHasSearch;// 是否需要查询

	private MainHttpClient mHttpClient = new MainHttpClient();// 客户端访问服务器
	private BaseResponse mResponse = new BaseResponse();// 返回服务器的对象
	private BaseCardModel mCardModel = new BaseCardModel();
	/**
	 * Rows the adapter reads directly. Init replaces the whole list, and load-more appends
	 * mNewCards to it.
	 */
	private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
	/**
	 * Holds the last non-empty page from load-more until onLoaded appends it.
	 */
	private List<BaseCardArray> mNewCards = new ArrayList<BaseCardArray>();
	/**
	 * Zero-based page number. Init resets it to 0 and each load-more increments it before
	 * fetching, so the first pull-up asks for page 1.
	 */
	private int mPage = 0;// 翻页下标

	private LinearLayout mCardSearchView;
	private MyTextEidt mTextEdit;
	private List<SearchModel> mSearchModels = new ArrayList<SearchModel>();
	/**
	 * Filled by Util.CreateControlSearchScan and read back by Util.GetSearchData when a fixed
	 * search runs.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	/**
	 * Null until a search sets it; sent with every card request, including load-more.
	 */
	private String mSearchData;// 查询之后，查询条件

	/**
	 * Random for each instance and added to the refresh action name. It is also handed to
	 * ListAddActivity and RightMenuActivity as reveiverGuid, so a refresh sent with this suffix
	 * reaches only this screen.
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();;

	/**
	 * onActionChanges compares these names with ==, which matches only when callers pass these
	 * same fields; onLoaded compares with equals.
	 */
	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	private final String mLoadOver = "mLoadOver";
	private final String mSearch = "mSearch";

	/**
	 * One receiver serves both registered actions.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is the action named in objectAction's broadcastAction extra; item carries the
			// chosen button label.
			if ("broadcast.action.more.ReportListActivity".equals(action)) {
				String item = intent.getStringExtra("item");
				handleMoreItem(item);
			} else if (("broadcast.action.refrash.scrollgrid" + mReveiverGuid).equals(action)) {
				//更新数据
				new ActionTask(ScanCardActivity.this).execute(mInit);
				return;
			}
		}
	};

	public ScanCardActivity() {
		super(HListView.class, R.layout.activity_card);
	}

	/**
	 * 查询 opens a search with request code 10, and onActivityResult handles its reply. 添加 opens the
	 * add screen with the receiver guid. Any other label is ignored.
	 */
	private void handleMoreItem(String item) {
		if ("查询".equals(item)) {
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			startActivityForResult(intent, 10);
		} else if ("添加".equals(item)) {
			Intent intent = new Intent(this, ListAddActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("bmpSpec", mBmpSpec);
			intent.putExtra("dirId", mDirId);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			startActivity(intent);
		}
	}

	/**
	 * Runs after the mSearch action, so mResponse here is the getFixSearch reply. Its models
	 * become search controls. The returned text field gets focus and this activity's key listener,
	 * so Enter starts a search.
	 */
	private void initFixSearch() {
		try {
			if (mResponse.getSuccess()) {
				// 现在把上面固定条件创建出来
				mCardSearchView.removeAllViews();
				mTextEdit = Util.CreateControlSearchScan(this, mSearchModels, controlViews, mCardSearchView,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the conditions back from the controls and restarts from
								// page 0.
								mSearchData = Util.GetSearchData(context, controlViews);
								new ActionTask(ScanCardActivity.this).execute(mInit);
							}

						});
				// When the result is null, the focus and key setup is skipped.
				if (mTextEdit != null) {
					mTextEdit.getTvColumValue().setSingleLine(true);
					mTextEdit.getTvColumValue().setFocusable(true);
					mTextEdit.getTvColumValue().requestFocus();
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
	 * @msg:是否固定查询信息
	 */
	private boolean isFix() {
		// Menu modes "2", "5" and "7" count as fixed search; a null mode counts as not fixed.
		return "2".equals(mMenuMode) || "5".equals(mMenuMode) || "7".equals(mMenuMode) ? true : false;
	}

	@Override
	public void objectAction() {
		// Shows a two-button menu. The choice comes back through the broadcast handled by the
		// receiver.
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		intent.putExtra("buttons", "查询|添加");
		intent.putExtra("broadcastAction", "broadcast.action.more.ReportListActivity");
		startActivity(intent);
	}

	@Override
	public String onActionChanges(String... param) {
		if (param != null && param.length > 0) {
			String action = param[0];
			if (action == mInit) {
				// A failed tab request does not stop the card request, and the card request
				// replaces mResponse.
				mResponse = mHttpClient.getScanDetailTabs(mModuleId);
				if (mResponse.getSuccess()) {
					// 显示内容
					JSONObject object = JSONObject.parseObject(mResponse.getData() + "");
					if (object != null) {
						mTabName = object.getString("tabname");
						mTabName2 = object.getString("tabname2");
					}
				}
				// Reset before fetching, so a later pull-up continues from page 1.
				mPage = 0;
				mResponse = mHttpClient.getScanCards(mModuleId, mSearchData, mUnionKey, mUnionValue, mPage);
				if (mResponse.getSuccess()) {
					mCardModel = JSONObject.parseObject(mResponse.getData() + "", BaseCardModel.class);
					if (mCardModel != null) {
						// Replaces the whole list with the first page.
						mCardArray = JSONArray.parseArray(mCardModel.data, BaseCardArray.class);
					}
					// Returned even if mCardModel parsed to null, in which case the previous list
					// stays.
					return mInit;
				}
			} else if (action == mLoadMore) {
				// Advanced before the request and not reset when the page comes back empty or
				// fails.
				mPage++;
				mResponse = mHttpClient.getScanCards(mModuleId, mSearchData, mUnionKey, mUnionValue, mPage);
				if (mResponse.getSuccess()) {
					mCardModel = JSONObject.parseObject(mResponse.getData() + "", BaseCardModel.class);
					if (mCardModel != null) {
						List<BaseCardArray> moreArrays = JSONArray.parseArray(mCardModel.data, BaseCardArray.class);
						// An empty page is taken as the end of the data and reported as mLoadOver.
						if (moreArrays.size() > 0) {
							mNewCards = moreArrays;
							return mLoadMore;
						} else {
							return mLoadOver;
						}
					}
				}
			} else if (action == mSearch) {
				mResponse = mHttpClient.getFixSearch(mModuleId, "");
				if (mResponse.getSuccess()) {
					mSearchModels = JSON.parseArray(mResponse.getData() + "", SearchModel.class);
				}
				return mSearch;
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, is checked; any result other than 10, including a
		// cancelled search, closes this screen while no cards are loaded.
		if (resultCode == 10) {
			// Result 10 with a null intent does nothing.
			if (data != null) {
				mSearchData = data.getStringExtra(("data"));
				// Empty conditions close the screen; otherwise the list reloads from page 0 with
				// them.
				if (TextUtils.isEmpty(mSearchData)) {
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
		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleId");
		mModuleName = intent.getStringExtra("moduleName");
		mPurview = intent.getStringExtra("purview");
		mMenuMode = intent.getStringExtra("menumode");

		mUnionKey = intent.getStringExtra("unionKey");
		mUnionValue = intent.getStringExtra("unionValue");
		mBmpSpec = intent.getStringExtra("bmpSpec");
		mDirId = intent.getStringExtra("dirId");
		shownum = intent.getStringExtra("shownum");

		// Defaults to 0, which means no search screen before the first load.
		mHasSearch = intent.getIntExtra("hasSearch", 0);

		mCardSearchView = (LinearLayout) findViewById(R.id.card_search_container);
		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pulling from the end is enabled and drives load-more; the pull-down callback is
		// empty.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		ILoadingLayout loading = mCardListView.getLoadingLayoutProxy(true, false);
		loading.setPullLabel("下拉刷新...");
		loading.setRefreshingLabel("正在载入...");
		loading.setReleaseLabel("放开刷新...");

		showTitle(mModuleName);
		showObject("操作");

		// The receiver is registered twice with separate filters. The single unregisterReceiver in
		// onDestroy removes both.
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast.action.more.ReportListActivity");
		registerReceiver(mRefreshBroadcastReceiver, filter);

		//添加接收刷新列表的广播接收者
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, filter2);

		// Exactly one start path runs. Fixed modes win over hasSearch.
		if (isFix()) {
			new ActionTask(this).execute(mSearch);
		} else if (mHasSearch == 1) {
			// 根据模块编号查询
			Intent searchIntent = new Intent(this, SearchInfoActivity.class);
			searchIntent.putExtra("moduleId", mModuleId);
			searchIntent.putExtra("moduleName", mModuleName);
			startActivityForResult(searchIntent, 10);
		} else {
			new ActionTask(this).execute(mInit);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Reads mCardArray at call time, so replacing or appending to that list followed by
	 * notifyDataSetChanged updates the rows.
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
			// A recycled row reuses the holder stored in its tag and skips the findViewById calls.
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bill_audit_card_item, null);
				holderView.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				holderView.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
				holderView.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
				holderView.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			BaseCardArray cardArray = mCardArray.get(position);
			// The JSON for first, second and other is parsed again on every getView call.
			List<BaseCard> firstList = JSONArray.parseArray(cardArray.getFirst(), BaseCard.class);
			List<BaseCard> secondList = JSONArray.parseArray(cardArray.getSecond(), BaseCard.class);
			List<BaseCard> otherList = JSONArray.parseArray(cardArray.getOther(), BaseCard.class);

			// Reset because a recycled row still holds the extra lines and state of the row it
			// last showed.
			holderView.llContainer.removeAllViews();
			holderView.iv_bill_state.setVisibility(View.GONE);

			// When there are several cards, the title keeps only the last one's field; the number
			// works the same way.
			for (BaseCard card : firstList) {
				holderView.tv_bill_title.setText(card.getField());
			}

			for (BaseCard card : secondList) {
				holderView.tv_bill_no.setText(card.getField());
			}

			for (BaseCard card : otherList) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View root = inflater.inflate(R.layout.bill_audit_card_item_textview, null);
				String one = card.getField();
				if (!TextUtils.isEmpty(one)) {
					// Turns literal backslash-n pairs into line breaks, so "a\nb" as text shows on
					// two lines.
					one = one.replace("\\n", "\n");
				}
				TextView tv = (TextView) root.findViewById(R.id.textView1);
				tv.setText(one);
				holderView.llContainer.addView(root);
			}
			return convertView;
		}
	}

	class HolderView {
		public TextView tv_bill_title;
		public TextView tv_bill_no;
		public ImageView iv_bill_state;
		public LinearLayout llContainer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one against the list, so position 1 maps to mCardArray index 0.
		BaseCardArray cardArray = mCardArray.get(position - 1);
		Intent intent = new Intent(this, ScanCardDetailActivity.class);
		intent.putExtra("moduleid", mModuleId);
		intent.putExtra("modulename", mModuleName);
		intent.putExtra("purview", mPurview);
		intent.putExtra("menumode", mMenuMode);
		intent.putExtra("tabname", mTabName);
		intent.putExtra("tabname2", mTabName2);
		intent.putExtra("key", cardArray.getKey());
		intent.putExtra("value", cardArray.getValue());
		intent.putExtra("shownum", shownum);
		startActivity(intent);
	}

	/**
	 * Empty because the list only allows pulling from the end.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new ActionTask(this).execute(mLoadMore);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Handles only the key-down of Enter. Returning true consumes it, and other keys pass
		// through.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			mSearchData = Util.GetSearchData(context, controlViews);
			new ActionTask(ScanCardActivity.this).execute(mInit);
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Each return to this screen clears the field and refocuses it, ready for the next scan.
		if (mTextEdit != null) {
			mTextEdit.getTvColumValue().setFocusable(true);
			mTextEdit.getTvColumValue().requestFocus();
			mTextEdit.getTvColumValue().setText("");
		}
		super.onResume();
	}

	@Override
	public void onLoaded(String param) {
		// A null or unknown name falls to the last branch, which reports mResponse.
		if (mInit.equals(param)) {
			// 先设置适配器
			mCardAdapter = new CardAdapter();
			ListView listView = mCardListView.getRefreshableView();
			listView.setAdapter(mCardAdapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			// 如果查询出来只有一条，则直接进入内容
			if (mCardArray.size() == 1) {
				BaseCardArray cardArray = mCardArray.get(0);
				Intent intent = new Intent(this, ScanCardDetailActivity.class);
				intent.putExtra("moduleid", mModuleId);
				intent.putExtra("modulename", mModuleName);
				intent.putExtra("purview", mPurview);
				intent.putExtra("tabname", mTabName);
				intent.putExtra("tabname2", mTabName2);
				intent.putExtra("menumode", mMenuMode);
				intent.putExtra("key", cardArray.getKey());
				intent.putExtra("value", cardArray.getValue());
				intent.putExtra("shownum", shownum);
				startActivity(intent);
			}

		} else if (mLoadMore.equals(param)) {
			// The spinner stops before the new page is appended.
			mCardListView.onRefreshComplete();
			mCardArray.addAll(mNewCards);
			if (mCardAdapter != null) {
				mCardAdapter.notifyDataSetChanged();
			}
		} else if (mLoadOver.equals(param)) {
			mCardListView.onRefreshComplete();
			Util.showToast("数据已加载完毕.");
		} else if (mSearch.equals(param)) {
			initFixSearch();
		} else {
			// Failure path: innerMsg is preferred, with msg used when innerMsg is empty.
			mCardListView.onRefreshComplete();
			if (!TextUtils.isEmpty(mResponse.getInnerMsg())) {
				Util.showToast(mResponse.getInnerMsg());
			} else {
				Util.showToast(mResponse.getMsg());
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mVibrator.vibrate(50); // 震动50ms
		// rights comes from the last parsed page, so after a load-more it reflects that page's
		// response.
		if (!TextUtils.isEmpty(mCardModel.rights)) {
			// Uses the same one-row shift as onItemClick.
			BaseCardArray cardObject = mCardArray.get(position - 1);
			Intent intent = new Intent(this, RightMenuActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("parmaryKey", cardObject.getKey());
			intent.putExtra("rights", mCardModel.rights);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("row", cardObject.data);
			startActivity(intent);
		} else {
			Util.showToast("检测到未配置右键菜单.");
		}
		// Returning true consumes the long click, so no item click follows.
		return true;
	}
}
