/*
 * Lists the detail rows of one bill in a scrolling grid and applies rows edited in the row form.
 * onCreateView reads the fragment arguments, registers brBillUpdate for "action.refreshBillDetail"
 * and starts an ActionTask with mInit. onActionChanges fetches the grid for that action, and
 * onLoaded parses it into the static mBillModel and builds the adapter in initViews. Tapping a row
 * stores its index in currentPosition and opens BillItemInfoListDetailInfoActivity with the row's
 * JSON. When that activity broadcasts the edited row, the receiver swaps it in at currentPosition
 * and refreshes the adapter. Because mBillModel is static, every instance of this fragment shares
 * one grid.
 */
package com.welnodor.ui.billAudit.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillGridModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.billAudit.BillItemInfoListDetailInfoActivity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.ui.main.BaseFragment;
import com.welnodor.util.Util;

/*
 * 单据明细列表
 */
public class BillAdutiDetailListFragment extends BaseFragment implements
		View.OnClickListener {
	private View mView;
	private String mStepOver;
	private String mModuleId;
	private String mBillId;
	private String mBillMaster; // 模块主从类型

	// loading命令
	private String mInit = "mInit";
	private String mSave = "mSave";
	private MyScrollGridView mScrollView;

	public static BillGridModel mBillModel = new BillGridModel();
	private ListView mListView;
	private ScrollGridAdapter mAdapter;

	private BaseResponse mResponse = new BaseResponse();
	private MainHttpClient mHttpClient = new MainHttpClient();

	/**
	 * Key name handed to the adapter.
	 */
	private String mParmayKey = "Billdocument_Id";

	private String mBillDetail;

	/**
	 * Index of the last tapped row; stays null until a row is tapped, and the receiver relies on
	 * it.
	 */
	private Integer currentPosition;
	private JSONObject currentRow;

	public BillAdutiDetailListFragment() {
	}

	/**
	 * Compares the string form of each row with the tag. For example, a tag equal to the third row
	 * gives 2. When nothing matches, the result is 0, so an unknown tag maps to the first row.
	 */
	private int getCurrentPosition(String tag) {
		for (int i = 0; i < mBillModel.getJsonArray().size(); i++) {
			if (("" + mBillModel.getJsonArray().get(i)).equals(tag)) {
				return i;
			}
		}
		return 0;
	}

	// 初始化控件
	private void initViews() {
		try {
			// The static field starts non-null; it is null here only when onLoaded's parse
			// returned null.
			if (mBillModel != null) {
				this.mScrollView = (MyScrollGridView) mView
						.findViewById(R.id.scroll_container);
				this.mListView = (ListView) mView
						.findViewById(R.id.scroll_item_container);

				String mHeaderColumns = mBillModel.getColumns(); // 获取列标题
				String mRights = mBillModel.getRights();

				// Headers are set before the adapter is built, which receives the same column
				// string.
				this.mScrollView
						.setHeadersWithObject(mHeaderColumns);

				// 初始化适配器
				mAdapter = new ScrollGridAdapter(getActivity(),
						mBillModel.getJsonArray(), mHeaderColumns, mModuleId,
						mParmayKey, this.mScrollView, mListView, this);

				// Passes the rights string to the adapter before it is attached to the list.
				mAdapter.setRightMenus(mRights);
				mListView.setAdapter(mAdapter);
			} else {
				Util.showToast("数据获取失败");
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public String onActionChanges(String... args) {
		if (args != null && args.length > 0) {
			String action = args[0];
			// 初始化数据
			if (mInit.equals(action)) {

				// Only the init action performs a request; the save action returns without one, so
				// the save branch of onLoaded reads the last stored response.
				mResponse = mHttpClient.getAuditDetail_Detail_Bill(mModuleId,
						mBillId);

				// Returns the matched action name; onLoaded branches on the same names.
				return mInit;
			} else if (mSave.equals(action)) {

				return mSave;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		String tag = "" + v.getTag();
		this.currentPosition = getCurrentPosition(tag);
		// The tag's string form is a row JSON object, and it is also passed on as the "row" extra.
		this.currentRow = JSON.parseObject(tag);

		Intent intentChoose = new Intent(getActivity(),
				BillItemInfoListDetailInfoActivity.class);

		// No stepcode extra is set, so the row form reads null for it.
		intentChoose.putExtra("moduleid", mModuleId); // 模块ID

		intentChoose.putExtra("row", currentRow + "");
		startActivity(intentChoose);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mView = inflater.inflate(R.layout.scroll, container, false);

		// The fragment must be created with arguments, as the card activity does; otherwise bundle
		// is null here.
		Bundle bundle = getArguments();
		mModuleId = bundle.getString("moduleid");
		mBillId = bundle.getString("billid");
		mBillMaster = bundle.getString("billmaster");
		mStepOver = bundle.getString("stepover");

		boolean mEditEnable = "1".equals(mStepOver);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshBillDetail");
		// Registered on every view creation and unregistered in onDestroyView, so a recreated view
		// never holds two registrations.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				brBillUpdate, intentFilter);

		// 创建loading
		new ActionTask(getActivity(), "数据加载中...").execute(mInit);

		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brBillUpdate);
	}

	@Override
	public void onLoaded(String action) {
		if (mInit.equals(action)) {

			if (mResponse.getSuccess()) {

				mBillModel = JSON.parseObject("" + mResponse.getData(),
						BillGridModel.class);
				// The model's data field holds the rows as a JSON array string, which becomes the
				// array the adapter and receiver use.
				mBillModel.setJsonArray(JSON.parseArray(""
						+ mBillModel.getData()));

				// 动态设置控件
				initViews();

			} else {
				Util.showToast(mResponse.getMsg());
			}
		} else if (this.mSave.equals(action)) {
			// 保存明细信息
			if (mResponse.getSuccess()) {
				Util.showToast("数据保存成功.");
			} else {
				Util.showToast(mResponse.getMsg());
			}
		}
	}

	public BroadcastReceiver brBillUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String data = intent.getStringExtra("data");
				// Built fresh, then replaces the model's array and the adapter's source together.
				JSONArray jsonArray = new JSONArray();
				if (data != null) {

					JSONObject dataObj = JSON.parseObject(data);

					// 用编辑后的行替换当前选中位置的行
					for (int i = 0; i < mBillModel.getJsonArray().size(); i++) {
						JSONObject item = JSON.parseObject(""
								+ mBillModel.getJsonArray().get(i));

						// If no row was tapped, currentPosition is null and unboxing it throws;
						// the catch below then only redraws the list.
						if (BillAdutiDetailListFragment.this.currentPosition == i) {
							jsonArray.add(dataObj);
						} else {
							jsonArray.add(item);
						}
					}

					BillAdutiDetailListFragment.mBillModel
							.setJsonArray(jsonArray);
					mAdapter.setmSourceData(jsonArray);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
