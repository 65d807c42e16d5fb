/*
 * Lists one module's records as cards in a pull-to-refresh list. The first load fetches the
 * module's key, columns, rights and purview along with page 0, and later pages are appended on
 * pull-up. The work runs through ActionTask: onActionChanges makes the HTTP calls for the mInit or
 * mLoadMore action and returns an action name, and onLoaded uses that name to update the views.
 * Both methods therefore share mCardArray, mMoreArray, mResponse and mPage. A per-instance GUID is
 * appended to broadcast action names so that only this screen reacts to refresh requests and to
 * choices made on the more-operations screen.
 */
package com.welnodor.ui.base;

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
import com.welnodor.entities.BaseInfoModel;
import com.welnodor.entities.BaseResponse;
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

public class BaseCardViewActivity extends BaseEditActivity<HListView, BaseCard>
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemLongClickListener {
	/**
	 * Zero-based page index: reset to 0 before each full reload, raised on pull-up, and stepped
	 * back when that load fails.
	 */
	private int mPage = 0;
	private int mMenuId;
	private boolean mAddVisible = true;
	private boolean mSearchVisible = true;
	private String mModuleId;
	private String mModuleName;
	private boolean mHasSearched = false;
	/**
	 * Appended to broadcast action names and passed to child screens, so that they can target this
	 * instance's receiver.
	 */
	private String mReveiverGuid = UUID.randomUUID().toString();
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	private CardAdapter mCardAdapter;
	/**
	 * Rows currently shown; replaced on mInit and extended on mLoadMore.
	 */
	private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
	/**
	 * Holds the last fetched page until onLoaded appends it to mCardArray.
	 */
	private List<BaseCardArray> mMoreArray;
	private BaseInfoModel baseInfoModel;
	private PullToRefreshListView mCardListView;
	public String mColumnData, mPurview, mRights, mExtends;
	public String mParmayKey, mColumns;
	private String mUnionKey, mUnionValue;
	private Vibrator mVibrator;
	private String mShowAdd;

	private String mDirId, mBmpSpec, mDLLSql;
	public String mData, mFilters;
	private int mHasSearch;
	private String mIsUpDown; //是否支持上下箭头事件

	public BaseCardViewActivity() {
		super(HListView.class, R.layout.activity_card);
	}
	
	/**
	 * Reads the hasadd and hassearch flags from the purview JSON. Add stays visible only when
	 * hasadd is "1" and the showadd extra is not "0". With an empty purview, both flags keep their
	 * current values.
	 */
	private void ValidatePurview() {
		if (!TextUtils.isEmpty(mPurview)) {
			JSONObject jObj = JSON.parseObject(mPurview);
			String hasAdd = jObj.getString("hasadd"), hasSearch = jObj.getString("hassearch");
			mAddVisible = "1".equals(hasAdd) && !"0".equals(mShowAdd);
			mSearchVisible = "1".equals(hasSearch);
		}
	}
		
	/**
	 * Handles a choice from the more-operations screen: search opens SearchInfoActivity for a
	 * result under request code 10, and add opens ListAddActivity only when the purview permits
	 * it.
	 */
	private void handleMoreItem(String item) {
		if ("查询".equals(item)) {
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("sbclick", 1);
			startActivityForResult(intent, 10);
		} else if ("添加".equals(item)) {
			boolean isAccept = false;
			if (!TextUtils.isEmpty(mPurview)) {
				JSONObject jObj = JSON.parseObject(mPurview);
				String hasAdd = jObj.getString("hasadd"), addCond = jObj.getString("addcond");
				// Adding is allowed when hasadd is "1" and either no addcond is set or the
				// condition evaluates true after user-info and expression substitution; for
				// example, hasadd "1" with an empty addcond permits adding.
				if ("1".equals(hasAdd) && (TextUtils.isEmpty(addCond)
						|| (Util.Eval(Util.ReplaceExpression(Util.ReplaceUserInfo(addCond)))))) {
					isAccept = true;
				}					
			}
			if (isAccept) {
				Intent intent = new Intent(this, ListAddActivity.class);
				intent.putExtra("moduleId", mModuleId);
				intent.putExtra("moduleName", mModuleName);
				intent.putExtra("dirId", mDirId);
				intent.putExtra("reveiverGuid", mReveiverGuid);
				intent.putExtra("unionKey", mUnionKey);
				intent.putExtra("unionValue", mUnionValue);
				intent.putExtra("mDLLSql", mDLLSql);
				intent.putExtra("extends", mExtends);
				// If a ListAddActivity is already in the task, the activities above it are
				// cleared.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Util.showToast("没有添加权限.");
			}
		}
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A refresh broadcast reloads from page 0; a more broadcast passes the chosen button
			// label to handleMoreItem.
			if (("broadcast.action.refrash.scrollgrid" + mReveiverGuid).equals(action)) {
				mPage = 0;
				new ActionTask(BaseCardViewActivity.this).execute(mInit);
			} else if (("broadcast.action.more.BaseCardActivity" + mReveiverGuid).equals(action)) {
				String item = intent.getStringExtra("item");
				handleMoreItem(item);
			}
		}

	};

	@Override
	public void objectAction() {
		//生成更多按钮列表
		List<String> arrMore = new ArrayList<String>();
		// The labels are joined with | for the operations screen, and the selection comes back
		// through the GUID-suffixed broadcast handled by mRefreshBroadcastReceiver.
		if (mAddVisible) {
			arrMore.add("添加");
		}
		if (mSearchVisible) {
			arrMore.add("查询");
		}		
		String[] strArr = arrMore.toArray(new String[] {});
		
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		intent.putExtra("buttons", Util.ToString(strArr, "|"));
		intent.putExtra("broadcastAction", "broadcast.action.more.BaseCardActivity" + mReveiverGuid);
		startActivity(intent);
	}

	/**
	 * Action tokens. onActionChanges compares them by identity, so callers must pass these fields
	 * themselves, while onLoaded compares them with equals.
	 */
	private final String mInit = "mInit", mLoadMore = "mLoadMore", mLoadOver = "mLoadOver";

	@Override
	public String onActionChanges(String... params) {
		// A null return reaches the failure branch in onLoaded.
		if (params == null || params.length <= 0)
			return null;
		String unionsql = "";
		// With a union key set, an extra condition is appended with single quotes doubled; key
		// dept with value O'Neil gives and dept='O''Neil', and a null value becomes the text null.
		if (!TextUtils.isEmpty(mUnionKey)) {
			unionsql += " and " + mUnionKey + "='" + String.valueOf(mUnionValue).replace("'", "''") + "'";
		}
		String action = params[0];
		if (action == mInit) {
			// Module metadata comes first; key, columns, rights and purview change only when the
			// data parses into a model, and then page mPage of the cards is requested.
			mResponse = mHttpClient.getBaseInfo(mModuleId);
			baseInfoModel = JSON.parseObject("" + mResponse.getData()
					, BaseInfoModel.class);
			if (null != baseInfoModel) {
				mParmayKey = baseInfoModel.getKey();
				mColumns = baseInfoModel.getColumns();
				mRights = baseInfoModel.getRights();
				mPurview = baseInfoModel.getPurview();
			}
			mResponse = mHttpClient.getBaseCards(mModuleId, mFilters, unionsql, mPage, mIsUpDown);
			// An unsuccessful response falls through to null, which onLoaded shows as an error.
			if (mResponse.getSuccess()) {
				mCardArray = JSONArray.parseArray("" + mResponse.getData(),
						BaseCardArray.class);
				return mInit;
			}
		} else if (action == mLoadMore) {
			mResponse = mHttpClient.getBaseCards(mModuleId, mFilters, unionsql, mPage, mIsUpDown);
			if (mResponse.getSuccess()) {
				List<BaseCardArray> array = JSONArray.parseArray("" + mResponse.getData(), BaseCardArray.class);
				// An empty page means no more data and yields mLoadOver; a non-empty one is kept
				// in mMoreArray for onLoaded to append.
				if (array.size() > 0) {
					mMoreArray = array;
					return mLoadMore;
				}
				return mLoadOver;
			}
		}
		return null;
	}

	@SuppressLint("InflateParams")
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
		 * Reuses rows through the HolderView tag and parses the card's first, second and other
		 * JSON lists on every bind. If the first or second list has several entries, the last one
		 * sets the title or number. Each entry of the other list gets its own inflated text view
		 * at the global font size.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView cell;
			if (convertView == null) {
				cell = new HolderView();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.bill_audit_card_item, null);
				cell.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				cell.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
				cell.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
				cell.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
				convertView.setTag(cell);
			} else {
				cell = (HolderView) convertView.getTag();
			}
			
			final BaseCardArray item = mCardArray.get(position);
			List<BaseCard> arrFirst = JSONArray.parseArray(item.getFirst(),BaseCard.class);
			List<BaseCard> arrSecond = JSONArray.parseArray(item.getSecond(),BaseCard.class);
			List<BaseCard> arrOther = JSONArray.parseArray(item.getOther(),BaseCard.class);			

			//删除所有
			cell.llContainer.removeAllViews();			
			//1.不显示状态图片
			cell.iv_bill_state.setVisibility(View.GONE);
			//2.根据解析的内容进行赋值，判断主题行和编号
			for(int i= 0;i< arrFirst.size();i++){
				BaseCard face = arrFirst.get(i);
				cell.tv_bill_title.setText(face.getField()); //标题行，非单据标题
			}
			for(int i= 0;i< arrSecond.size();i++){
				BaseCard face = arrSecond.get(i);
				cell.tv_bill_no.setText(face.getField()); //编号行
			}
			//3.根据开始位置，设置后续行内容
			for(int i= 0;i< arrOther.size();i++){
				BaseCard face = arrOther.get(i);
				//3.1创建属性模板
				View addview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.bill_audit_card_item_textview, null);
				//3.2赋值
				TextView textView = (TextView) addview.findViewById(R.id.textView1);
				textView.setText(face.getField());
				//3.3字体
				String strFontSize = GlobalData.getFontSize();
				// The stored font size must parse as a float, or binding throws.
				Float fontSize = Float.parseFloat(strFontSize);
				textView.setTextSize(fontSize);
				//3.4放入当前容器	
				cell.llContainer.addView(addview);							
			}
			return convertView;
		}
	}

	/**
	 * Caches a card row's child views so that reused rows skip findViewById.
	 */
	class HolderView {
		public TextView tv_bill_title, tv_bill_no;
		public ImageView iv_bill_state;
		public LinearLayout llContainer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 10 is handled. An empty dialog extra closes this screen; otherwise
		// the data extra becomes the filter and the list reloads from page 0.
		switch (resultCode) {
		case 10:
			String result = data.getStringExtra("dialog");
			if ("".equals(result)) {
				this.finish();
			} else {
				mPage = 0;
				mHasSearched = true;
				mFilters = data.getStringExtra("data");
				new ActionTask(this).execute(mInit);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		//如自动查询，退出时返回查询
		if(mHasSearch==1 && mHasSearched){
			Intent intent = new Intent(this, SearchInfoActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", mModuleName);
			startActivityForResult(intent, 10);	
		}else{
			super.onBackPressed();
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UI参数
		Intent intent = getIntent();
		mMenuId = intent.getIntExtra("menuid", 0);
		mModuleId = intent.getStringExtra("moduleId");
		mModuleName = intent.getStringExtra("moduleName");
		mDirId = intent.getStringExtra("dirId");
		mBmpSpec = intent.getStringExtra("bmpSpec");
		mUnionKey = intent.getStringExtra("unionKey");
		mUnionValue = intent.getStringExtra("unionValue");		
		mDLLSql=intent.getStringExtra("mDLLSql");
		mHasSearch = intent.getIntExtra("hasSearch", 0);
		mExtends = intent.getStringExtra("extends");
		//UI参数
		mIsUpDown = intent.getStringExtra("isupdown");
		
		//控制添加按钮
		mShowAdd = intent.getStringExtra("showadd");
		// Hides the add option even before the purview loads; ValidatePurview keeps it hidden
		// later as well.
		if("0".equals(mShowAdd)){
			mAddVisible = false;
		}		

		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
		mCardListView.setOnRefreshListener(this);
		// Only pulling from the end is enabled, so pulls reach onPullUpToRefresh and
		// onPullDownToRefresh stays empty.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout startLabels = mCardListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		showTitle(mModuleName);

		IntentFilter filter = new IntentFilter();
		// Both GUID-suffixed actions go to the same receiver, which is unregistered in onDestroy.
		filter.addAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, filter);

		IntentFilter moreFilter = new IntentFilter();
		moreFilter.addAction("broadcast.action.more.BaseCardActivity" + mReveiverGuid);
		registerReceiver(mRefreshBroadcastReceiver, moreFilter);

		//如有查询，直接弹出查询框
		if (mHasSearch == 1) {
			Intent intent1 = new Intent(this, SearchInfoActivity.class);
			intent1.putExtra("moduleId", mModuleId);
			intent1.putExtra("moduleName", mModuleName);
			startActivityForResult(intent1, 10);
		} else {
			new ActionTask(this).execute(mInit);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		try {
			// List positions are one ahead of mCardArray, so position 1 maps to the first card.
			BaseCardArray row = mCardArray.get(position - 1);
			Intent intent = new Intent(BaseCardViewActivity.this, ListUpdateActivity.class);
			intent.putExtra("menuid", mMenuId);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("parmaryKey", row.getKey());
			intent.putExtra("parmaryValue", row.getValue());
			intent.putExtra("moduleName", mModuleName);
			intent.putExtra("dirId", mDirId);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("bmpSpec", mBmpSpec);
			intent.putExtra("purview", mPurview);
			startActivity(intent);
		} catch (RuntimeException e) {
			// A runtime exception with this message gets a specific hint about an overlong
			// drop-down data source; other failures show their own message.
			if ("Failure from system".equalsIgnoreCase(e.getMessage())) {
				Util.showToast("下拉列表框数据源超长,请检查.");
			} else {
				Util.showToast(e.getMessage());
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		// Vibrates for 50 ms. The rights menu opens only when the loaded module has rights
		// configured.
		mVibrator.vibrate(50);
		if (baseInfoModel != null && !TextUtils.isEmpty(baseInfoModel.getRights())) {
			BaseCardArray row = mCardArray.get(position - 1);
			Intent intent = new Intent(BaseCardViewActivity.this, RightMenuActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("reveiverGuid", mReveiverGuid);
			intent.putExtra("parmaryKey", row.getKey());
			intent.putExtra("rights", baseInfoModel.getRights());
			intent.putExtra("row", row.data);
			startActivity(intent);
		} else {
			Util.showToast("检测到未配置右键菜单.");
		}
		return true;
	}

	@Override
	public void onLoaded(String action) {
		// Each mInit re-applies the purview, shows the operations button when add or search is
		// allowed, and attaches a new adapter over the replaced mCardArray.
		if (mInit.equals(action)) {
			ValidatePurview();
			if (mAddVisible||mSearchVisible) {
				showObject("操作");
			}

			mCardAdapter = new CardAdapter();
			ListView listView = mCardListView.getRefreshableView();
			listView.setAdapter(mCardAdapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		} else if (mLoadMore.equals(action)) {
			mCardArray.addAll(mMoreArray);
			mCardListView.onRefreshComplete();
			mCardAdapter.notifyDataSetChanged();
		} else if (mLoadOver.equals(action)) {
			mCardListView.onRefreshComplete();
			Util.showToast("数据已加载完毕.");
		}else {
			// Any other result, including null, is a failure; stepping mPage back, for example
			// from 2 to 1, lets the next pull request the same page again.
			mCardListView.onRefreshComplete();
			if (mPage > 0) {
				mPage--;
			}
			Util.showToast(mResponse.getMsg());
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<android.widget.ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<android.widget.ListView> refreshView) {
		// The page number is raised before the task runs, so onActionChanges requests the next
		// page.
		mPage ++;
		new ActionTask(this).execute(mLoadMore);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 0, so returning from the add or edit screens shows fresh rows;
		// on first start this follows onCreate, which may queue its own load.
		mPage = 0;
		new ActionTask(this).execute(mInit);
	}

}
