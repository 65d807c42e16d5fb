/*
 * Shows a server report as a scrollable grid and supports searching, paging and sorting by column.
 * onCreate either opens SearchInfoActivity first or starts a load straight away. Each load runs an
 * ActionTask with one of three key strings. onActionChanges makes the HTTP call and stores the
 * parsed reply in fields, and onLoaded picks a branch from the returned string to build or update
 * the adapter. mSearchData, mPage and mOrder hold the request state; search results, more-clicks
 * and header taps set them before a task starts.
 */
package com.welnodor.ui.report;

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
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

/*
 * 表的查看
 */
public class ReportListActivity extends BaseEditActivity<HListView,Report> implements 
		View.OnClickListener,ScrollGridAdapter.OnMoreClickListener,MyScrollGridView.OnTextViewOrderBy{
	
    private MainHttpClient mHttpClient; 
    /**
     * Holds the last reply; onLoaded shows its inner message for any result it does not handle, so
     * it must be set before onLoaded runs.
     */
    private BaseResponse mResponse;
    /**
     * onCreate assigns an empty model, and a successful init replaces it; onClick reuses its
     * columns for the detail screen.
     */
    private ReportInfoModel mReportModel;
    private MyScrollGridView mScrollView;
    /**
     * Page index sent with load-more and sort requests; a new search resets it to 0, and a
     * more-click sets it from the adapter's count.
     */
    private int mPage=0;
    /**
     * 0, which is also the default when the extra is absent, opens the search screen before any
     * load.
     */
    private int mHasSearch=0;
    public int mMenuId;
    public String moduleId;
    public String moduleName;
    public String mExtends;
    public String mSearchData;
    private ListView mListView;
    private ScrollGridAdapter mAdapter;
    
	/**
	 * Task keys that onActionChanges compares by reference, so callers must pass these fields and
	 * not equal strings built elsewhere.
	 */
	private final String mInit="mInit";
	private final String mLoadMore="mLoadMore";
	private final String mOrderBy="mOrderBy";
	/*
	 * 接收更多菜单项和刷新列表的广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("broadcast.action.more.ReportListActivity".equals(action)){
				String item = intent.getStringExtra("item");
				handleMoreItem(item);
			}else if("broadcast.action.refrash.scrollgrid".equals(action)){
				// Reloads with the current mSearchData; init requests do not send mPage.
				new ActionTask(ReportListActivity.this, "正在加载...").execute(mInit);
			}
		}
	};
    
    /*
     * @desc 更多的筛选功能
     */
    private void handleMoreItem(String item){
    	// Only the query item is handled; any other item is ignored.
    	if("查询".equals(item)){
    		Intent intent = new Intent(this, SearchInfoActivity.class);
	    	intent.putExtra("moduleId", moduleId);
	    	intent.putExtra("moduleName", moduleName);
	    	intent.putExtra("sbclick", 1);
	    	startActivityForResult(intent, 10);
    	}
    }
    
	private String mRights;
    private String mParmayKey;
    /**
     * Raw JSON text of one page of rows, passed from the background call to onLoaded.
     */
    private String mColumnData;
    /**
     * Stays null until a header is tapped, so load-more requests before any sort send a null
     * order.
     */
    private String mOrder;
    
	public ReportListActivity() {
		super(HListView.class, R.layout.scroll);
	}

    private void initViews() {
		try {
			if (null == mReportModel)
				return;
			mScrollView = (MyScrollGridView) this.findViewById(R.id.scroll_container);
			mListView = (ListView)this.findViewById(R.id.scroll_item_container);
			mParmayKey = mReportModel.getKey();
	    	mRights = mReportModel.getRights();
			mScrollView.setHeadersWithObject(mReportModel.getColumns());
			mScrollView.SetOnTextViewOrderBy(this);
			// A new adapter is built on every successful init, which drops any rows appended by
			// earlier load-more calls.
			mAdapter = new ScrollGridAdapter(this, JSON.parseArray(mReportModel.getData()),  
	    			mReportModel.getColumns(), moduleId, mParmayKey,mScrollView,mListView,this);
			mAdapter.setRightMenus(mRights);
			mAdapter.setMoreButton((Button)findViewById(R.id.scroll_item_more));
			mAdapter.setOnMoreClickListener(this);
			mListView.setAdapter(mAdapter);
		} catch (Exception ex) {
			// Errors become a toast instead of escaping initViews.
			Util.showToast(ex.getMessage());
		}
    }
	
	@Override
	public void objectAction(){
    	Intent intent = new Intent(this, SearchInfoActivity.class);
    	intent.putExtra("moduleId", moduleId);
    	intent.putExtra("moduleName", moduleName);
    	intent.putExtra("sbclick", 1);
    	startActivityForResult(intent, 10);
    }
    
    @Override
	public String onActionChanges(String... params) {
    	try{
    		if(params!=null&&params.length>0){
    			String param = params[0];
	    		// Each branch returns a fixed literal that onLoaded matches to choose its action.
	    		if(param==mInit){
	    			mResponse = mHttpClient.getReport(moduleId, mSearchData); 
    				if(mResponse.getSuccess()){
    					// Concatenating with an empty string turns the payload into text before
    					// parsing, whatever type getData returns.
    					mReportModel = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class);
    					return "查询成功";
    				}
	    		}else if(param==mLoadMore){
	    			mResponse = mHttpClient.getReportMore(moduleId, mSearchData, mPage, mOrder, 2); 
    				if(mResponse.getSuccess()){
    					ReportInfoModel model = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class);
    					mColumnData = "" + model.getData();
    					// On success this returns the string that onLoaded treats as the append
    					// case; a failed reply returns the other string, which falls to onLoaded's
    					// fallback toast.
    					return "加载更多失败";
    				}else{
    					return "加载更多成功";
    				}
	    		}else if(param==mOrderBy){
    				// Uses the same page and order as load-more but mode 3 instead of 2; on
    				// success, onLoaded replaces the rows instead of appending them.
    				mResponse = mHttpClient.getReportMore(moduleId, mSearchData, mPage, mOrder, 3); 
    				if(mResponse.getSuccess()){
    					ReportInfoModel model = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class);
    					mColumnData = "" + model.getData();
    					return "排序失败";
    				}else{
    					return "排序成功";
    				}
    			}
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	// Reached when no key matches, an init reply is unsuccessful, or a call throws.
    	return "查询失败";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 is the search screen's normal reply; any other result code, including a
		// cancel, closes this list while no list is loaded.
		if(resultCode==10){
			if(data!=null){
				// Only an empty "dialog" extra closes the screen; an absent extra is null, so
				// "".equals fails and the code reloads.
				if("".equals(data.getStringExtra("dialog"))){
	    			this.finish();
	    		}else{
	    			// A new search starts again from page 0 with the returned filter.
	    			mPage=0;
	    			mSearchData = data.getStringExtra("data");
	    			new ActionTask(this, "正在加载...").execute(mInit);
	    		}
			}
		}else if(mAdapter==null){
			this.finish();
		}
	}
    
    @Override
    public void onClick(View view) {
    	// The tapped view's tag is passed as row text, along with the current model's columns.
    	Intent intent = new Intent(this, ReportDetailActivity.class);
    	intent.putExtra("menuid", mMenuId);
		intent.putExtra("moduleid", moduleId);
    	intent.putExtra("modulename", moduleName);
    	intent.putExtra("row", "" + view.getTag());
    	intent.putExtra("columns", mReportModel.getColumns());
		startActivity(intent);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpClient = new MainHttpClient();
		mResponse = new BaseResponse();
		mReportModel = new ReportInfoModel();
		
		Intent intent = getIntent();
		mMenuId = intent.getIntExtra("menuid", 0);
		moduleId = intent.getStringExtra("moduleId");
		moduleName = intent.getStringExtra("moduleName");
		mHasSearch = intent.getIntExtra("hasSearch", 0);
		mSearchData = intent.getStringExtra("searchData");
		mExtends = intent.getStringExtra("extends");
		showTitle(moduleName);
		showObject("查询");
		// Looked up here rather than in initViews, so onLoaded can show the total after any load.
		scroll_item_bar = (TextView)findViewById(R.id.scroll_item_bar);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("broadcast.action.more.ReportListActivity");
		// Both actions go to the same receiver; onDestroy unregisters it.
		this.registerReceiver(mBroadcastReceiver, filter1);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("broadcast.action.refrash.scrollgrid");
		this.registerReceiver(mBroadcastReceiver, filter2);
		
		if(mHasSearch==0){
			Intent snitent = new Intent(this, SearchInfoActivity.class);
			snitent.putExtra("moduleId", moduleId);
			snitent.putExtra("moduleName", moduleName);
			snitent.putExtra("extends", mExtends);
			startActivityForResult(snitent, 10);
		}else{
			new ActionTask(this, "正在加载...").execute(mInit);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mBroadcastReceiver);
	}
	
	public TextView scroll_item_bar;
	
	
	@Override
	public void onLoaded(String result) {
		 if(result=="查询成功"){
			initViews();
			// The total bar stays hidden unless the model has a non-empty total.
			if(mReportModel!=null && !TextUtils.isEmpty(mReportModel.getTotal())){
				scroll_item_bar.setText("" + mReportModel.getTotal());
				scroll_item_bar.setVisibility(View.VISIBLE);
			}
		 }else if(result=="加载更多失败"){
			 JSONArray jsonArray = JSON.parseArray(mColumnData);
			 mAdapter.AppendDataSource(jsonArray);
			 mAdapter.notifyDataSetChanged();
			 // An empty or unparsable page tells the user there is nothing more to load.
			 if(jsonArray==null || jsonArray.size()==0){
    			 Util.showToast("数据已加载完毕.");
    		 }
		 }else if(result=="排序失败"){
			 JSONArray jsonArray = JSON.parseArray(mColumnData);
			 // A sort replaces the whole data source with the returned rows.
			 mAdapter.setmSourceData(jsonArray);
			 mAdapter.notifyDataSetChanged();
		 }else{
			 // Covers every failure string by showing the server's message from mResponse.
			 Util.showToast(mResponse.getInnerMsg());
		 }
		 // Runs after every branch, so the loading state always ends.
		 getLoadEnd();
	}

	@Override
	public void onMoreClick(int count) {
		// The adapter's count becomes the page index; for example, a count of 2 sends page 2.
		mPage=count;
		new ActionTask(this, "正在加载...").execute(mLoadMore);
	}

	@Override
	public void onTextViewOrderBy(TextView textview,MyScrollGridView.Order order) {
		// Builds the order text from the header's tag, a space, and the order's string form; it
		// applies to later load-more calls too.
		mOrder=textview.getTag()+" "+order;
		new ActionTask(this, "正在加载...").execute(mOrderBy);
	}
	
}
