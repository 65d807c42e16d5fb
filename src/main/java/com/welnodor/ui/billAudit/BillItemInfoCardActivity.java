/*
 * Loads a bill's detail rows from the server, shows them as cards in a pull-to-refresh list, and
 * saves every row back together with the bill's master data. onCreate reads the intent extras and
 * starts the mInit task. onActionChanges sends the request for the given key, and onLoaded handles
 * the reply by filling the static mBillModel with rows and mCardArray with card descriptions. A
 * row edited in the detail screen comes back through the action.refreshBillDetail broadcast, which
 * swaps it in at currentPosition, the index recorded by the last item click. objectAction
 * serializes the rows with getDetailData and starts the mSave task.
 */
package com.welnodor.ui.billAudit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseCardArray;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillCardModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;

public class BillItemInfoCardActivity extends BaseEditActivity<HListView, Report> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Task keys: each ActionTask is started with one of these, onActionChanges returns the same
	 * key, and onLoaded branches on it.
	 */
	private String mInit = "mInit";// 获取初始化信息
	private String mSave = "mSave";
	private String mModuleId;
	private String mBillId;
	private String mStepCode;
	private String mStepOver;
	private String mConfirm;// 为1时不显示保存按钮
	private Vibrator mVibrator;// 震动
	private String mBillMaster;
	private String mBillDetail;
	/**
	 * Sent as the last BillSave argument. It is set to 1 only after the user accepts a code-9
	 * reply, and reset to 0 right after each save request, so a confirmation covers one save only.
	 */
	private int mConfirmFlag = 0;

	private PullToRefreshListView mCardListView;
	private CardAdapter mCardAdapter;

	private String mModuleName;

	/**
	 * Static, so it outlives this activity; it is replaced whole on every successful mInit load
	 * and edited row by row by brBillUpdate.
	 */
	public static BillCardModel mBillModel = new BillCardModel();
	private JSONObject currentRow;
	/**
	 * Index into mBillModel's rows of the last clicked card; brBillUpdate replaces the row at this
	 * index, and it is 0 before any click.
	 */
	private int currentPosition;

	private BaseResponse mResponse = new BaseResponse();
	private MainHttpClient mHttpClient = new MainHttpClient();

	public BillItemInfoCardActivity() {
		super(HListView.class, com.welnodor.R.layout.activity_card);
	}

	/**
	 * Sends the request for the key in params[0] and keeps the reply in mResponse. It returns the
	 * key so onLoaded knows which reply it holds; a missing or unknown key returns null and sends
	 * nothing.
	 */
	@Override
	public String onActionChanges(String... params) {
		if (params != null && params.length > 0) {
			final String key = params[0];
			if (mInit.equals(key)) {
				mResponse = mHttpClient.getAuditDetail_Card_Bill(mModuleId, mBillId);
				return mInit;
			}
			else if (mSave.equals(key)) {
				// The flag is read and then cleared, so after a code-9 alert the retry sends "1"
				// and any later save sends "0" again.
				mResponse = mHttpClient.BillSave(mBillMaster, mBillDetail, "2", mBillId, mModuleId, "0", mConfirmFlag + "");
				mConfirmFlag = 0;
				return mSave;
			}
		}
		return null;
	}

	/**
	 * 保存: 明细表格数据与主表数据一起提交
	 */
	@Override
	public void objectAction() {
		mBillDetail = getDetailData();
		new ActionTask(this, "数据提交中...").execute(mSave);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mBillId = intent.getStringExtra("billid");
		mBillMaster = intent.getStringExtra("billmaster");
		mStepOver = intent.getStringExtra("stepover");
		mStepCode = intent.getStringExtra("stepcode");
		mConfirm = intent.getStringExtra("confirm");
		showTitle(mModuleName + "明细");
		// The save button appears only when neither stepover nor confirm is "1"; a missing extra
		// does not count as "1".
		if (!"1".equals(mStepOver) && !"1".equals(mConfirm)) {
			showObject("保存");
		}
		
		mCardListView = (PullToRefreshListView) findViewById(com.welnodor.R.id.card_container);
		// 设置上拉加载和下拉刷新事件
		mCardListView.setOnRefreshListener(this);
		// Only pulling from the end is enabled, and both refresh callbacks are empty, so the
		// gesture loads nothing.
		mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refreshBillDetail");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 the receiver must state its export mode; not exported limits it to
			// broadcasts from within this app.
			registerReceiver(brBillUpdate, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(brBillUpdate, filter);
		}

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);// 震动

		new ActionTask(this).execute(mInit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver added in onCreate; unregistering a receiver that was never
		// registered throws, so the two calls must stay paired.
		unregisterReceiver(brBillUpdate);
	}

	/**
	 * 获取明细数据
	 */
	private String getDetailData() {
		// Serializes every row in column order: each field becomes fieldname{split}value, fields
		// are joined by {rowsplit} and rows by {rows}, with no trailing separator. For example,
		// columns a,b with rows {a:1,b:null},{a:2,b:3} give
		// a{split}1{rowsplit}b{split}{rows}a{split}2{rowsplit}b{split}3. No rows give an empty
		// string.
		String data = "";
		if (mBillModel != null) {
			List<FieldModel> mField = JSON.parseArray(mBillModel.getColumns(), FieldModel.class);
			for (int i = 0; i < mBillModel.getJsonArray().size();) {
				JSONObject maps = JSON.parseObject(mBillModel.getJsonArray().get(i).toString());
				for (int j = 0; j < mField.size();) {
					String key = mField.get(j).getFieldname();
					String values = String.valueOf(maps.getString(key));
					// String.valueOf turns a missing value into the text "null", which is sent as
					// empty; a stored value that is literally the word null is blanked as well.
					if (values.equals("null")) {
						values = "";
					}
					if (j == mField.size() - 1) {
						data += key + "{split}" + values;
					}
					else {
						data += key + "{split}" + values + "{rowsplit}";
					}
					j += 1;
				}
				// Empty branch: the last row gets no {rows} after it.
				if (i == mBillModel.getJsonArray().size() - 1) {

				}
				else {
					data += "{rows}";
				}

				i += 1;
			}
		}
		return data;
	}

	/**
	 * Card descriptions, one per row. They are filled from the model's cards text on each mInit
	 * load and read by CardAdapter by position.
	 */
	private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();

	/**
	 * 动态生成界面
	 */
	private void initViews() {
		try {
			// Only wires the adapter and the listeners; onLoaded must already have filled
			// mBillModel and mCardArray before this runs.
			if (mBillModel != null) {
				mCardAdapter = new CardAdapter();
				ListView listView = mCardListView.getRefreshableView();
				listView.setAdapter(mCardAdapter);
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
			}
			else {
				Util.showToast("数据获取失败");
			}
		}
		catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	/**
	 * Cached child views of one card layout, stored as the row view's tag so that a recycled view
	 * skips the findViewById lookups.
	 */
	class HolderView {
		public TextView tv_bill_title;
		public TextView tv_bill_no;
		public ImageView iv_bill_state;
		public LinearLayout llContainer;// 其他数据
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
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(com.welnodor.R.layout.bill_audit_card_item, null);
				holderView.tv_bill_title = (TextView) convertView.findViewById(com.welnodor.R.id.tv_bill_title);
				holderView.tv_bill_no = (TextView) convertView.findViewById(com.welnodor.R.id.tv_bill_no);
				holderView.iv_bill_state = (ImageView) convertView.findViewById(com.welnodor.R.id.iv_bill_state);
				holderView.llContainer = (LinearLayout) convertView.findViewById(com.welnodor.R.id.bill_card_item_container);
				convertView.setTag(holderView);
			}
			else {
				holderView = (HolderView) convertView.getTag();
			}
			// Each card holds three JSON arrays: first fills the title, second fills the number,
			// and other adds one text line per entry.
			BaseCardArray datas = mCardArray.get(position);
			List<BaseCard> datas1 = JSONArray.parseArray(datas.getFirst(), BaseCard.class);
			List<BaseCard> datas2 = JSONArray.parseArray(datas.getSecond(), BaseCard.class);
			List<BaseCard> datas3 = JSONArray.parseArray(datas.getOther(), BaseCard.class);

			// A recycled view still holds the previous card's extra lines, so they are removed
			// before this card's lines are added; the state icon is hidden for every card.
			holderView.llContainer.removeAllViews();
			holderView.iv_bill_state.setVisibility(View.GONE);

			// Each pass overwrites the text, so when there are several entries the last one shows.
			for (BaseCard data : datas1) {
				holderView.tv_bill_title.setText(data.getField());
			}

			for (BaseCard data : datas2) {
				holderView.tv_bill_no.setText(data.getField());
			}

			for (BaseCard data : datas3) {

				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(com.welnodor.R.layout.bill_audit_card_item_textview, null);
				TextView tv_item = (TextView) view.findViewById(com.welnodor.R.id.textView1);
				tv_item.setText(data.getField());
				// The font size is kept as text in GlobalData and parsed for every line; a
				// non-numeric value makes parseFloat throw here.
				tv_item.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
				holderView.llContainer.addView(view);
			}

			return convertView;
		}

	}

	/**
	 * 列表item点击事件，打开行明细
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code takes list positions as one ahead of data indexes, so clicking position 1 opens
		// row 0.
		String data = mBillModel.getJsonArray().get(position - 1) + "";
		// Kept so that the broadcast sent after the detail screen edits this row puts the result
		// back at the same index.
		currentPosition = position - 1;
		currentRow = JSON.parseObject(data);

		Intent intent = new Intent(this, BillItemInfoListDetailInfoActivity.class);
		intent.putExtra("moduleid", mModuleId);
		intent.putExtra("stepcode", mStepCode);
		intent.putExtra("row", currentRow + "");
		startActivity(intent);
	}

	/**
	 * 列表item长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Vibrates for 50 ms as feedback, before either branch runs.
		mVibrator.vibrate(50);// 震动
		
		if (!TextUtils.isEmpty(mBillModel.getRights())) {
			// Uses the same position - 1 shift as onItemClick, here to pick the card whose key and
			// row data go to the menu.
			BaseCardArray data = mCardArray.get(position - 1);
			Intent intent = new Intent(this, RightMenuActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("parmaryKey", data.getKey());
			intent.putExtra("rights", mBillModel.getRights());
			intent.putExtra("row", data.data);
			startActivity(intent);
		}else{
			Util.showToast("检测到未配置右键菜单.");
		}

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	/**
	 * 广播接收器
	 */
	public BroadcastReceiver brBillUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String data = intent.getStringExtra("data");

				JSONArray datas = new JSONArray();
				if (data != null) {
					JSONObject newData = JSON.parseObject(data);
					// Rebuilds the row array, copying each row but putting the received object at
					// currentPosition; if currentPosition is past the end, no row is replaced.
					for (int i = 0; i < mBillModel.getJsonArray().size(); i++) {
						JSONObject oriData = JSON.parseObject(mBillModel.getJsonArray().get(i) + "");
						if (currentPosition == i) {
							datas.add(newData);
						}
						else {
							datas.add(oriData);
						}
					}
					// The new array goes into both static models, so this screen and the list-mode
					// screen hold the same rows; the cards shown still come from mCardArray, which
					// this does not touch.
					mBillModel.setJsonArray(datas);
					// 审批详情保存时读取列表模式的明细缓存
					BillItemInfoListActivity.mBillModel.setJsonArray(datas);
				}
			}
			catch (Exception e) {
			}
		};
	};

	@Override
	public void onLoaded(String mAction) {
		if (mInit.equals(mAction)) {
			if (mResponse.getSuccess()) {
				// Replaces the static model, then parses its data text into the row array.
				// mCardArray comes from the separate cards text, so rows and cards are matched
				// only by index.
				mBillModel = JSON.parseObject(mResponse.getData() + "", BillCardModel.class);
				mBillModel.setJsonArray(JSON.parseArray(mBillModel.getData() + ""));
				mCardArray = JSONArray.parseArray(mBillModel.getCards() + "", BaseCardArray.class);
				initViews();
			}
			else {
				Util.showToast(mResponse.getInnerMsg());
			}
		}
		else if (mSave.equals(mAction)) {
			if (mResponse.getSuccess()) {
				Util.showToast("数据保存成功.");
				// After a successful save the whole screen reloads from the server with mInit.
				new ActionTask(this).execute(mInit);
			}
			else if (mResponse.getCode() == 9) {
				IosAlert.Alert(this, "询问", mResponse.getMsg(), "确定", new IosAlert.OnAlertViewClickListener() {

					@Override
					public void OnAlertViewClick() {
						mConfirmFlag = 1;
						new ActionTask(BillItemInfoCardActivity.this, "数据加载中...").execute(mSave);
					}
				}, new String[] { "取消" }, null);
			}
			else {
				Util.showToast(mResponse.getMsg());
			}
		}
	}
}
