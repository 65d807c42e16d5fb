/*
 * Lists report records for one module as cards and lets the user search, page through, open and
 * act on them. Loading goes through ActionTask. onActionChanges receives an action string, fetches
 * a page from the server and returns the action to report, and onLoaded then applies that result
 * to the list. mPage, mCardArray, mMoreArray, mColumns, mRights and mResponse are the state passed
 * between those two steps. Searches happen in SearchInfoActivity, whose result resets paging and
 * reloads. A tap opens ReportDetailActivity for the row, and a long press opens RightMenuActivity
 * with the row and the rights text.
 */
package com.welnodor.ui.report;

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
import com.welnodor.entities.ReportCardArray;
import com.welnodor.entities.ReportCardModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReportCardActivity extends BaseEditActivity<HListView, BaseCard> implements
		android.widget.AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemLongClickListener {
	
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	/**
	 * Random id generated once per instance and handed to RightMenuActivity as "reveiverGuid".
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();
	private Vibrator mVibrator;
	private PullToRefreshListView mCardListView;
	
	/**
	 * Zero-based page index sent to getReportCards. It is reset to 0 for every fresh load and
	 * raised by one on each pull at the list end.
	 */
	private int mPage = 0;
	private String mSearchData;
	/**
	 * Column definitions from the latest response, forwarded with a tapped row so the detail
	 * screen can label its fields.
	 */
	private String mColumns;
	/**
	 * Rights text from the first-page response. When it is empty, a long press shows a toast
	 * instead of opening the menu.
	 */
	private String mRights;
	
	/**
	 * Backing list for CardAdapter. It is replaced on each initial load and appended to on
	 * load-more.
	 */
	private List<ReportCardArray> mCardArray = new ArrayList<ReportCardArray>();
	/**
	 * Holds an extra page between onActionChanges and onLoaded; onLoaded appends it to mCardArray.
	 */
	private List<ReportCardArray> mMoreArray;
	
	public String mExtends;
	private CardAdapter mCardAdapter;
	
	private String mModuleId;
	private String mModuleName;
	private int mMenuId;
	/**
	 * Read from the "hasSearch" extra. The value 0 makes onCreate open the search screen first.
	 */
	private int mHasSearch = 0;
	/**
	 * Set once a search result has been applied. Together with mHasSearch 1, it makes Back reopen
	 * the search screen.
	 */
	private boolean mHasSearched = false;
	
	/**
	 * onActionChanges compares these with ==, so callers must pass these same constants rather
	 * than equal strings; onLoaded compares them with equals.
	 */
	private final String mInit = "mInit";
	private final String mLoadMore = "mLoadMore";
	private final String mLoadOver = "mLoadOver";
	
	@Override
	public void objectAction() {
		Intent i = new Intent(this, SearchInfoActivity.class);
		i.putExtra("moduleId", mModuleId);
		i.putExtra("moduleName", mModuleName);
	    // The outcome comes back to onActivityResult, which reacts to result code 10.
	    startActivityForResult(i, 10);
	}
	
	public ReportCardActivity() {
		super(HListView.class,R.layout.activity_card);
	}
	
	@Override
	public String onActionChanges(String... params) {
		// Missing or empty parameters give null, which onLoaded handles as a failure by showing
		// the response's inner message.
		if(params == null || params.length<=0)return null;
		
		String action = params[0];
		
		if(action == mInit)
		{
			mResponse = mHttpClient.getReportCards(mModuleId, mSearchData, mPage);
			// A failed request returns null so that onLoaded shows mResponse's message.
			if(mResponse.getSuccess() != true)return null;
			// The response data is turned into text and parsed as a ReportCardModel holding the
			// columns, the rows as a JSON array string, and the rights.
			ReportCardModel fieldData = JSONObject.parseObject(mResponse.getData()+"", ReportCardModel.class);
			mColumns = fieldData.getColumns();
			mCardArray = JSONArray.parseArray(fieldData.getData(), ReportCardArray.class);
			mRights = fieldData.getRights();
			
			action = mInit;
		}else if(action == mLoadMore)
		{
			mResponse = mHttpClient.getReportCards(mModuleId, mSearchData, mPage);
			// onPullUpToRefresh already advanced the page, so a failure steps it back and the next
			// pull retries the same page. For example, a failed fetch of page 3 leaves mPage at 2.
			if(mResponse.getSuccess() != true){ mPage--; return null; }
			ReportCardModel fieldData = JSONObject.parseObject(mResponse.getData()+"", ReportCardModel.class);
			mColumns = fieldData.getColumns();
			List<ReportCardArray> mArrays = JSONArray.parseArray(fieldData.getData(), ReportCardArray.class);
			// An empty page means there are no more rows. mLoadOver makes onLoaded show a toast
			// and leave the list unchanged.
			if(mArrays.size()>0)
			{
				mMoreArray = mArrays;
				action = mLoadMore;
			}else
			{
				action = mLoadOver;
			}
		}else
		{
			return null;
		}
		
		return action;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than 10, including a cancelled search, closes this screen while no cards
		// are loaded.
		if(resultCode == 10)
		{
			if(data!=null)
			{
				// An empty "dialog" extra closes this screen. Any other value, null included, is
				// treated as a new search.
				if("".equals(data.getStringExtra("dialog")))
				{
					this.finish();
				}else
				{
					// A new search starts at page 0 and its first page replaces the list.
					mPage = 0;
					mHasSearched = true;
					mSearchData = data.getStringExtra("data");
					 new ActionTask(this).execute(mInit);
				}
			}
		}else if(mCardAdapter == null)
		{
			this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// On a screen opened with search data, once a search has been applied, Back reopens the
		// search screen instead of leaving.
		if(mHasSearch == 1 && mHasSearched == true)
		{
			Intent i = new Intent(this, SearchInfoActivity.class);
			i.putExtra("moduleId", mModuleId);
			i.putExtra("moduleName", mModuleName);
		    startActivityForResult(i, 10);
		}else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * One receiver serves two actions. The "more" action carries a menu item label in "item", and
	 * the refresh action reloads page 0.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("broadcast.action.more.ReportListActivity".equals(action))
			{
				String bName = intent.getStringExtra("item");
				handleMoreItem(bName);
			}else if("broadcast.action.refrash.scrollgrid".equals(action))
			{
				// The refresh broadcast reloads the first page, so mPage is reset here.
				mPage = 0;
				new ActionTask(ReportCardActivity.this).execute(mInit);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		mMenuId = intent.getIntExtra("menuid", 0);
		mModuleId = intent.getStringExtra("moduleId");
		mModuleName = intent.getStringExtra("moduleName");
		mHasSearch = intent.getIntExtra("hasSearch", 0);
		mSearchData = intent.getStringExtra("searchData");
		mExtends = intent.getStringExtra("extends");
		
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pulling at the list end is enabled, so pulls drive paging through
		// onPullUpToRefresh.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// getLoadingLayoutProxy(true, false) sets these labels on the start-side loading layout
		// only.
		ILoadingLayout label =mCardListView.getLoadingLayoutProxy(true, false);
		label.setPullLabel("下拉刷新...");
		label.setRefreshingLabel("正在载入...");
		label.setReleaseLabel("放开刷新...");
		
		showTitle(mModuleName);
		showObject("查询");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast.action.refrash.scrollgrid");
		this.registerReceiver(mBroadcastReceiver, filter);
		
		IntentFilter nfilter = new IntentFilter();
		nfilter.addAction("broadcast.action.more.ReportListActivity");
		// The receiver is registered once per filter. The single unregisterReceiver call in
		// onDestroy removes both registrations.
		this.registerReceiver(mBroadcastReceiver, nfilter);
		
        // With hasSearch 0, the search screen is launched first; otherwise page 0 loads at once.
        // onResume also reloads page 0 each time the screen comes to the front.
        if(mHasSearch == 0)
        {
			Intent i = new Intent(this, SearchInfoActivity.class);
			i.putExtra("moduleId", mModuleId);
			i.putExtra("moduleName", mModuleName);
			i.putExtra("extends", mExtends);
		    startActivityForResult(i, 10);
        }else
        {
        	 new ActionTask(this).execute(mInit);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		
		this.unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ListView position is one ahead of the index into mCardArray, so position 1 maps to
		// element 0.
		ReportCardArray cardArray = mCardArray.get(position - 1);
		Intent intent = new Intent(this, ReportDetailActivity.class);
		intent.putExtra("menuid", mMenuId);
		intent.putExtra("moduleid", mModuleId);
		intent.putExtra("modulename", mModuleName);
		// Passes the row's raw JSON text with mColumns; ReportDetailActivity parses both to show
		// the values.
		intent.putExtra("row", cardArray.getRow());
		intent.putExtra("columns",mColumns);
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A 50 ms vibration gives feedback before the long press is handled.
		mVibrator.vibrate(50);
		if(!TextUtils.isEmpty(mRights))
		{
			ReportCardArray cardArray = mCardArray.get(position - 1); 
			Intent rightMenu = new Intent(this, RightMenuActivity.class);    
			rightMenu.putExtra("moduleId", mModuleId);
			rightMenu.putExtra("reveiverGuid", mReveiverGuid);
			rightMenu.putExtra("parmaryKey", cardArray.getKey());
			rightMenu.putExtra("rights", mRights);
			rightMenu.putExtra("row", cardArray.getRow());
			startActivity(rightMenu);
		}else
		{
			Util.showToast("检测到未配置右键菜单.");
		}
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}


	@Override
	public void onLoaded(String action) {
		// Each initial load builds a new adapter over the freshly fetched mCardArray and replaces
		// whatever the list showed.
		if(mInit.equals(action))
		{
			mCardAdapter = new CardAdapter();
			ListView actualListView = mCardListView.getRefreshableView();
			actualListView.setAdapter(mCardAdapter);
			actualListView.setOnItemClickListener(this);
			actualListView.setOnItemLongClickListener(this);
			mCardListView.onRefreshComplete();
		}else if(mLoadMore.equals(action))
		{
			mCardListView.onRefreshComplete();
			mCardArray.addAll(mMoreArray);
			mCardAdapter.notifyDataSetChanged();
		}else if(mLoadOver.equals(action))
		{
			mCardListView.onRefreshComplete();
			Util.showToast("数据已加载完毕.");
		}else
		{
			// A null or unknown action means the request failed, so the server's inner message is
			// shown.
			mCardListView.onRefreshComplete();
			Util.showToast(mResponse.getInnerMsg());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Until the first page has loaded, a pull asks for it again.
		if(mCardAdapter == null)
		{
			new ActionTask(this).execute(mInit);
			return;
		}
		// The page is advanced before the fetch, and onActionChanges steps it back if the request
		// fails.
		mPage++;
	    new ActionTask(this).execute(mLoadMore);
	}
	
	/**
	 * Renders each row from three JSON array strings of BaseCard: "first" fills the title,
	 * "second" fills the number, and each entry in "other" adds a line.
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
			HolderView mHolderView = null;
			
			// New views are inflated once and their child views cached in a HolderView tag;
			// recycled views reuse that tag.
			if (convertView == null) {
				mHolderView = new HolderView();
				LayoutInflater inflater = (LayoutInflater) ReportCardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bill_audit_card_item, null);
				mHolderView.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				mHolderView.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
				mHolderView.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
				mHolderView.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
				
				convertView.setTag(mHolderView);
			}else {
				mHolderView = (HolderView)convertView.getTag();
			}
			
			BaseCardArray cardArray = mCardArray.get(position);
			
			// The three arrays are parsed again on every getView call for the row.
			List<BaseCard> cardFirst = JSONArray.parseArray(cardArray.getFirst(), BaseCard.class);
			List<BaseCard> cardSecond = JSONArray.parseArray(cardArray.getSecond(), BaseCard.class);
			List<BaseCard> cardOther = JSONArray.parseArray(cardArray.getOther(), BaseCard.class);
			
			// Recycled views still hold the extra lines from the row they showed last, so the
			// container is cleared first.
			mHolderView.llContainer.removeAllViews();
			mHolderView.iv_bill_state.setVisibility(View.GONE);
			
	        // If an array holds several cards, the last card's field is the one left on the title
	        // or number.
	        for(BaseCard card : cardFirst)
	        {
	        	mHolderView.tv_bill_title.setText(card.getField());
	        }
	        
	        for(BaseCard card : cardSecond)
	        {
	        	mHolderView.tv_bill_no.setText(card.getField());
	        }
	        
	        for(BaseCard card : cardOther)
	        {
	        	LayoutInflater inflaters = (LayoutInflater) ReportCardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	View customLayout = inflaters.inflate(R.layout.bill_audit_card_item_textview, null);
	        	TextView tv_content_data = (TextView) customLayout.findViewById(R.id.textView1);
	        	tv_content_data.setText(card.getField());
	        	// The font size string from GlobalData is parsed as a float and applied in sp, so
	        	// "14" gives 14sp text.
	        	tv_content_data.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
	        	mHolderView.llContainer.addView(customLayout);
	        }

			return convertView;
		}
	}
	
	private void handleMoreItem(String tex) {
		// Only the label also passed to showObject triggers this. The search screen is opened with
		// "sbclick" set to 1.
		if ("查询".equals(tex)) {
			Intent intent = new Intent(ReportCardActivity.this,SearchInfoActivity.class);
	    	intent.putExtra("moduleId", mModuleId);
	    	intent.putExtra("moduleName", mModuleName);
	    	intent.putExtra("sbclick", 1);
	    	ReportCardActivity.this.startActivityForResult(intent,10);
		}
	}
	
	class HolderView
	{
		public TextView tv_bill_title;
		public TextView tv_bill_no;
		public ImageView iv_bill_state;
		public LinearLayout llContainer;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the front restarts at page 0 and reloads, dropping any extra pages loaded
		// before.
		mPage = 0;
		new ActionTask(this).execute(mInit);
	}

}
