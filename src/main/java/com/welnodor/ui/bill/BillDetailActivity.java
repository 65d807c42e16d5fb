/*
 * Shows the detail rows of one bill in a scrolling grid and lets the user edit them. When started
 * with a BillDetailModel extra, it instead shows a barcode screen for a single detail row. In grid
 * mode the rows live in the static billData: onCreate resets it, a background load fills it from
 * GetSingleBillDetail, and rows are later added by code-input queries, by BillDetailInfoActivity's
 * form or by the BILL_ADD broadcast, each path ending in initViews. The '保存' menu item turns every
 * row into one string and sends it with BillSave. onActionChanges and onLoaded test
 * mBillDetailModel first, so the two modes never mix in one instance.
 */
package com.welnodor.ui.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillDetailModel;
import com.welnodor.entities.BaseResponse_old;
import com.welnodor.entities.BillKdData;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.Systembillsource;
import com.welnodor.net.BillHttpClient;
import com.welnodor.net.MainHttpClient;
import com.welnodor.net.ReportHttpClient;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.sm.BillDetailView;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillDetailActivity extends
		BaseEditActivity<AddView, BaseModel> implements View.OnClickListener {
	private LinearLayout mSm_txtContainer;
	private Spinner mTv_colSpinner;
	private EditText mTv_colValue;
	private Button mTv_button;

	private Button btnBillInfo;
	private LinearLayout txtBillSource;
	private String moduleName;
	private String moduleId;
	private String billCode;
	private String data;
	private boolean isUpdate;
	/**
	 * Static, so every instance and all three receivers share one row list and column set;
	 * onCreate overwrites both, so opening another grid screen replaces the rows of the one
	 * before.
	 */
	private static BillKdData billData = new BillKdData();
	/**
	 * Column definitions JSON from the intent, also static; it is passed to BillDetailInfoActivity
	 * so the add and edit forms build the same fields as the grid.
	 */
	private static String columns;
	private String detailData;
	private BaseResponse_old baseResponse;
	private MyScrollGridView mScrollView;
	private ListView mListView;
	private String mRights;
	/**
	 * Row last tapped in the grid, set by onClick; brBillUpdate finds the row to replace by
	 * comparing each row against it with equals.
	 */
	private JSONObject currentRow;
	/**
	 * Given to BillMoreOperationActivity, so the menu item it broadcasts back reaches
	 * mRefreshBroadcastReceiver and then handleMoreItem.
	 */
	private String broadcastAction = "action.more.BillDetailActivity";
	private BillHttpClient billHttp = new BillHttpClient();
	private ReportHttpClient reportHttp=new ReportHttpClient();
	private List<Systembillsource> sourceList = new ArrayList<Systembillsource>();
	/**
	 * Field name of the bill id in each row, handed to ScrollGridAdapter.
	 */
	private String mParmayKey = "Billdocument_Id";
	/** The detail row the row menu's bill-detail route opens, whose barcodes this screen keeps. */
	private BillDetailModel mBillDetailModel;
	private BillDetailView mCodeView;
	private MainHttpClient mainHttp = new MainHttpClient();
	/**
	 * Filled by codeAction with the barcode reload result and read by onCodeLoaded; mCodeMsg holds
	 * the tip of an add or delete and is null after a plain load.
	 */
	private BaseResponse mCodeResponse;
	private String mCodeMsg;

	public BillDetailActivity() {
		super(AddView.class, R.layout.kd_bill_detail);
	}

	/**
	 * On a BILL_ADD broadcast, the whole row list is replaced by BillSourceDetailActivity.jarray
	 * and the grid is redrawn.
	 */
	private BroadcastReceiver brBillAdd = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			billData.setJa(BillSourceDetailActivity.jarray);
			initViews();
		}
	};

	/**
	 * Receives the answer of BillDetailInfoActivity: with isAdd the parsed data is appended as a
	 * new row, otherwise the edited row replaces the old one. Any parse failure just redraws the
	 * current rows.
	 */
	private BroadcastReceiver brBillUpdate = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String data = intent.getStringExtra("data");
				Boolean isAdd = intent.getBooleanExtra("isAdd", false);
				if (isAdd) {
					billData.getJa().add(JSON.parse(data));
					initViews();
				} else {
					// Every row is re-parsed into a JSONObject so equals compares content with
					// currentRow, and the new array keeps the original order; every row equal to
					// currentRow is swapped. A null data on edit leaves the rows as they were.
					JSONArray jarray = new JSONArray();
					if (data != null) {
						JSONObject jObject = JSON.parseObject(data);
						for (int i = 0; i < billData.getJa().size(); i++) {
							JSONObject jobj = JSON.parseObject(billData.getJa()
									.get(i) + "");
							if (currentRow.equals(jobj)) {
								jarray.add(jObject);
							} else {
								jarray.add(jobj);
							}
						}
						billData.setJa(jarray);
						initViews();
					}
				}
			} catch (Exception e) {
				initViews();
			}
		}
	};

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (broadcastAction.equals(action)) {
				String msg = intent.getStringExtra("item");
				handleMoreItem(msg);
			}
		}
	};

	/**
	 * Runs the code-input query of the caption chosen in the spinner and appends each returned
	 * row. Only the first source whose caption matches is used. Empty input stops with a toast; an
	 * empty or null result adds nothing and keeps the typed value.
	 */
	private void addGridRow(){
		if (TextUtils.isEmpty(mTv_colValue.getText())) {
			Util.showToast("请输入扫码值");
			return;
		} 

		String fieldname = ""+mTv_colSpinner.getSelectedItem();
		String fieldValue = mTv_colValue.getText()+"";
		for (int i = 0; i < sourceList.size(); i++) {
			Systembillsource sModel = sourceList.get(i);
			if (fieldname.equals(sModel.getCodeInputCaption())) {
				// Every '{value}' in the source SQL gets the input with single quotes doubled
				// (O'Neil becomes O''Neil), and every OperatorId and OperatorName text gets the
				// current user's id and name.
				String sql=sModel.getCodeInputSQL().replace("{value}", escapeSqlLiteral(fieldValue))
						.replace("OperatorId", GlobalData.getUserId())
						.replace("OperatorName", GlobalData.getUserName());
				// ExecSQLToTable's text is parsed as a JSON array; each element is cast to
				// JSONObject and added as a grid row.
				JSONArray jsonarray=JSON.parseArray(reportHttp.ExecSQLToTable(sql));
				if (jsonarray!=null&&jsonarray.size()>0) {
					for (int j=0;j<jsonarray.size();j++) {
						JSONObject jObject=(JSONObject) jsonarray.get(j);
						billData.getJa().add(jObject);
					}
					mTv_colValue.setText("");
					initViews();
				}
				break;
			}
		}
		
	}
	
	
	/**
	 * Doubles each single quote; null gives an empty string.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private View.OnClickListener addClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Util.hideKeyboard(BillDetailActivity.this);
			addGridRow();
		}
	};

	/**
	 * Menu items come back as their text: '添加' opens an empty detail form, '保存' starts the
	 * add_bill save that onActionChanges handles. Any other text is ignored.
	 */
	private void handleMoreItem(String msg) {
		if ("添加".equals(msg)) {
			Intent intent = new Intent(this, BillDetailInfoActivity.class);
			intent.putExtra("moduleId", moduleId);
			intent.putExtra("moduleName", "添加明细");
			intent.putExtra("columns", columns);
			startActivity(intent);

		} else if ("保存".equals(msg)) {
			ActionTask task = new ActionTask(this);
			task.execute("add_bill");
		}
	}

	/**
	 * True when at least one source has both a code-input caption and SQL; a null or empty list
	 * gives false.
	 */
	private boolean isCodeInput() {
		boolean existSource = false;
		if (sourceList != null && sourceList.size() > 0) {
			for (int i = 0; i < sourceList.size(); i++) {
				existSource = false;
				Systembillsource sModel = sourceList.get(i);
				if (!TextUtils.isEmpty(sModel.getCodeInputCaption())
						&& !TextUtils.isEmpty(sModel.getCodeInputSQL())) {
					existSource = true;
					break;
				}
			}
		}
		return existSource;
	}

	/**
	 * Shows the scan row only when some source supports code input, and lists those captions in
	 * source order; addGridRow later matches the selected caption back to its source.
	 */
	private void initCodeInput() {
		if (isCodeInput()) {
			List<String> fieldNames = new ArrayList<String>();
			mSm_txtContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < sourceList.size(); i++) {
				Systembillsource sModel = sourceList.get(i);
				if (!TextUtils.isEmpty(sModel.getCodeInputCaption())
						&& !TextUtils.isEmpty(sModel.getCodeInputSQL())) {
					fieldNames.add(sModel.getCodeInputCaption());
				}
			}
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
					context, android.R.layout.simple_spinner_item, fieldNames);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mTv_colSpinner.setAdapter(spinnerAdapter);
		}
	}

	/**
	 * Builds a fresh adapter from billData on every call, so it must run after each change to the
	 * row list. Exceptions end as a toast instead of being thrown.
	 */
	private void initViews() {
		try {
			if (billData != null) {
				mScrollView = (MyScrollGridView) findViewById(R.id.scroll_container);
				mListView = (ListView) findViewById(R.id.scroll_item_container);

				mScrollView.setHeadersWithObject(billData.getColumns());
				ScrollGridAdapter adapter = new ScrollGridAdapter(this,
						billData.getJa(), billData.getColumns(), moduleId,
						mParmayKey, mScrollView, mListView, this);
				adapter.setRightMenus(mRights);
				mListView.setAdapter(adapter);
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	@Override
	public void objectAction() {
		Intent intent = new Intent(this, BillMoreOperationActivity.class);
		intent.putExtra("buttons", "添加|保存");
		intent.putExtra("broadcastAction", broadcastAction);
		startActivity(intent);
	}

	/** 条码采集: the product of the detail row, its barcodes, add and delete. */
	private void initBarCode(String title) {
		// Swaps the grid layout for the barcode layout. With getIsView() equal to 1 the input row
		// is hidden.
		showTitle(title);
		findViewById(R.id.ll_bill_main).setVisibility(View.GONE);
		findViewById(R.id.ll_bill_code).setVisibility(View.VISIBLE);
		mCodeView = new BillDetailView(this);
		if (mBillDetailModel.getIsView() == 1) {
			findViewById(R.id.ll_bill_code_input).setVisibility(View.GONE);
		}
		mCodeView.img_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addBarCode();
			}
		});
		mCodeView.edt_scan.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					addBarCode();
					return true;
				}
				return false;
			}
		});
		mCodeView.img_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Collects the text of every checked box; the list is sent as a JSON string, which
				// codeAction reads back with parseArray.
				JSONArray codes = new JSONArray();
				for (int i = 0; i < mCodeView.ll_bill_container.getChildCount(); i++) {
					CheckBox code = (CheckBox) mCodeView.ll_bill_container.getChildAt(i);
					if (code.isChecked()) {
						codes.add(code.getText().toString());
					}
				}
				if (codes.isEmpty()) {
					Util.showToast("请选择要删除的条码");
					return;
				}
				new ActionTask(BillDetailActivity.this).execute("code_del", codes.toJSONString());
			}
		});
		// First load of the product and its barcodes, with no add or delete.
		new ActionTask(this).execute("code_load");
	}

	/**
	 * Empty input stops with a toast; otherwise the trimmed text is sent as a single code.
	 */
	private void addBarCode() {
		if (TextUtils.isEmpty(mCodeView.edt_scan.getText())) {
			Util.showToast("请输入扫码值");
			return;
		}
		new ActionTask(this).execute("code_add", mCodeView.edt_scan.getText().toString().trim());
	}

	/**
	 * Applies an add or delete for this detail row, keyed by parent and own DLLCoid, bill id, MxId
	 * and product id. It then always reloads the barcodes, so onCodeLoaded sees the state after
	 * the change.
	 */
	private String codeAction(String... params) {
		BillDetailModel m = mBillDetailModel;
		// Cleared first so a plain load shows no tip left over from the previous action.
		mCodeMsg = null;
		if ("code_add".equals(params[0])) {
			mCodeMsg = mainHttp.saveBarCode(m.getParentDLLCoid(), m.getDLLCoid(), m.getBilldocumentId(),
					m.getMxId() + "", m.getProductId(), Arrays.asList(params[1])).getTipMsg();
		} else if ("code_del".equals(params[0])) {
			mCodeMsg = mainHttp.delBarCode(m.getParentDLLCoid(), m.getDLLCoid(), m.getBilldocumentId(),
					m.getMxId() + "", m.getProductId(), JSON.parseArray(params[1])).getTipMsg();
		}
		mCodeResponse = mainHttp.getBarCode(m.getParentDLLCoid(), m.getDLLCoid(), m.getBilldocumentId(),
				m.getMxId() + "", m.getProductId());
		return "code_load";
	}

	/**
	 * Shows the add or delete tip, then stops if the reload failed. Otherwise it fills the product
	 * fields from data.product and builds one checkbox per barcode. The counter reads scanned over
	 * expected, e.g. 3 codes with getCodeCount() 10 gives 3/10. The scan box is cleared only on
	 * success.
	 */
	private void onCodeLoaded() {
		if (mCodeMsg != null) {
			Util.showToast(mCodeMsg);
		}
		if (!mCodeResponse.getSuccess()) {
			Util.showToast(mCodeResponse.getTipMsg());
			return;
		}
		JSONObject data = JSON.parseObject(mCodeResponse.getData() + "");
		JSONObject product = data.getJSONObject("product");
		mCodeView.tv_ProductId.setText(product.getString("ProductId"));
		mCodeView.tv_Appellation.setText(product.getString("Appellation"));
		mCodeView.tv_Model.setText(product.getString("Model"));
		mCodeView.tv_Classify.setText(product.getString("Classify"));
		mCodeView.tv_MproductId.setText(product.getString("MproductId"));
		mCodeView.tv_Spec.setText(product.getString("Spec"));
		mCodeView.tv_Str4.setText(product.getString("Str4"));
		JSONArray codes = data.getJSONArray("barcodes");
		mCodeView.ll_bill_container.removeAllViews();
		for (int i = 0; i < codes.size(); i++) {
			CheckBox code = new CheckBox(this);
			code.setText(codes.getString(i));
			mCodeView.ll_bill_container.addView(code);
		}
		mCodeView.tv_scan_num.setText(codes.size() + "/" + mBillDetailModel.getCodeCount());
		mCodeView.edt_scan.setText("");
	}

	/**
	 * Background work for both modes: barcode mode always goes to codeAction, 'add_bill' saves,
	 * and any other call loads the bill sources and the detail rows. The returned string tells
	 * onLoaded which branch ran.
	 */
	@Override
	public String onActionChanges(String... params) {
		if (mBillDetailModel != null) {
			return codeAction(params);
		}
		if (params != null && params.length > 0 && params[0].equals("add_bill")) {
			// Rows become one string: inside a row each field is name{ycch}value, fields are
			// joined by {yuanchun}, and rows by {yuanchunsplit}. With columns A,B and rows
			// {A:1,B:null},{A:2,B:3} the result is
			// A{ycch}1{yuanchun}B{ycch}{yuanchunsplit}A{ycch}2{yuanchun}B{ycch}3. Both null and
			// the text null give an empty value.
			try {
				String Data = "";
				List<FieldModel> fieldModels = JSON.parseArray(
						billData.getColumns(), FieldModel.class);

				for (int i = 0; i < billData.getJa().size(); i++) {
					JSONObject jsonObj = JSON.parseObject(billData.getJa()
							.get(i) + "");
					for (int j = 0; j < fieldModels.size(); j++) {
						FieldModel fieldModel = fieldModels.get(j);

						String _value = jsonObj.getString(fieldModel
								.getFieldname());
						if ("null".equals(_value) || _value == null) {
							_value = "";
						}
						if (j == fieldModels.size() - 1) {
							Data += (fieldModel.getFieldname() + "{ycch}" + _value);
						} else {
							Data += (fieldModel.getFieldname() + "{ycch}"
									+ _value + "{yuanchun}");
						}
					}

					if (i == billData.getJa().size() - 1) {
						Data = Data;
					} else {
						Data = Data + "{yuanchunsplit}";
					}
				}

				// Mode '2' when the screen was opened with isUpdate, else '1'; data is the
				// intent's 'data' extra and Data is the row string. If anything throws,
				// baseResponse keeps its earlier value and add_bill is still returned.
				baseResponse = billHttp.BillSave(data, Data,
						isUpdate ? "2" : "1", billCode, moduleId, "0");
			} catch (Exception e) {
			}
			return "add_bill";
		}
		// Default load; onLoaded reads both results.
		sourceList = billHttp.BillSourceInfo(moduleId);
		detailData = billHttp.GetSingleBillDetail(moduleId, billCode);
		return "msg";
	}

	@Override
	public void onClick(View v) {
		// Grid cells carry their row JSONObject as a tag. It is kept in currentRow so brBillUpdate
		// can replace that row when the edit form answers.
		currentRow = (JSONObject) ((TextView) v).getTag();
		Intent intent = new Intent(this, BillDetailInfoActivity.class);
		intent.putExtra("moduleId", moduleId);
		intent.putExtra("moduleName", "修改明细");
		intent.putExtra("columns", columns);
		intent.putExtra("currentRow", currentRow + "");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A BillDetailModel extra selects barcode mode and skips the rest of the setup, receivers
		// included; onDestroy mirrors this.
		mBillDetailModel = (BillDetailModel) intent.getSerializableExtra("mBillDetailModel");
		if (mBillDetailModel != null) {
			initBarCode(intent.getStringExtra("mModuleName"));
			return;
		}
		moduleName = intent.getStringExtra("moduleName");
		moduleId = intent.getStringExtra("moduleId");
		isUpdate = intent.getBooleanExtra("isUpdate", false);
		data = intent.getStringExtra("data");
		billCode = intent.getStringExtra("billCode");
		columns = intent.getStringExtra("columns");

		showTitle(moduleName);
		showObject("操作");

		mSm_txtContainer = (LinearLayout) findViewById(R.id.sm_txtContainer);
		mTv_colSpinner = (Spinner) findViewById(R.id.tv_colSpinner);
		mTv_colValue = (EditText) findViewById(R.id.tv_colValue);
		mTv_button = (Button) findViewById(R.id.tv_button);
		mTv_button.setOnClickListener(addClickListener);
		// Enter, or key code 222, adds the scanned value on key release; the key-down of either is
		// not consumed.
		mTv_colValue.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == 222) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						addGridRow();
						return true;
					}
				}
				return false;
			}
		});
		mTv_colValue.setFocusable(true);  
		mTv_colValue.requestFocus();
		
		txtBillSource = (LinearLayout) findViewById(R.id.txtSource);
		txtBillSource.removeAllViews();
		btnBillInfo = (Button) findViewById(R.id.btnBillInfo);
		btnBillInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Resets the shared rows for this bill before the load fills them.
		billData.setColumns(columns);
		billData.setJa(new JSONArray());

		// Loads sources and detail rows through the default branch of onActionChanges.
		ActionInnerTask task = new ActionInnerTask();
		task.execute();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BillSourceDetailActivity.BILL_ADD);
		registerReceiver(brBillAdd, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("action.refreshBillDetail");
		registerReceiver(brBillUpdate, intentFilter2);

		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction(broadcastAction);
		registerReceiver(mRefreshBroadcastReceiver, intentFilter3);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Barcode mode never registered the receivers, and unregistering one that is not
		// registered throws.
		if (mBillDetailModel != null) {
			return;
		}
		unregisterReceiver(brBillAdd);
		unregisterReceiver(brBillUpdate);
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onLoaded(String result) {
		// Barcode mode redraws the code list and ends loading. 'add_bill' shows the save tip and,
		// on success, clears the shared source selection and redraws. Anything else builds the
		// source buttons, loads the rows and sets up code input; LOAD_END is posted in the last
		// two cases.
		if (mBillDetailModel != null) {
			onCodeLoaded();
			getLoadEnd();
			return;
		}
		if (result != null && result.equals("add_bill")) {
			if (baseResponse != null) {
				Util.showToast(baseResponse.getTipMsg());
			}
			if (baseResponse != null && baseResponse.getSuccess()) {
				BillSourceDetailActivity.jarray.clear();
				initViews();
			}
		} else {
			if (sourceList != null && sourceList.size() > 0) {
				for (int i = 0; i < sourceList.size(); i++) {
					// One full-size button per source, labelled with getUserName, opens
					// BillSourceActivity with the source's id and form key and the button text as
					// title.
					final Systembillsource sModel = sourceList.get(i);
					Button btnSource = new Button(BillDetailActivity.this);
					btnSource.setText(sModel.getUserName());
					btnSource.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					txtBillSource.addView(btnSource);
					btnSource.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(BillDetailActivity.this,
									BillSourceActivity.class);
							intent.putExtra("moduleId", moduleId);
							intent.putExtra("moduleName",
									((Button) v).getText());
							intent.putExtra("SourceId", sModel.getId());
							intent.putExtra("formKey", sModel.getFormKey());
							startActivity(intent);
						}
					});
				}
			}
			// A null detail keeps the empty row list set in onCreate.
			if (detailData != null) {
				billData.setJa(JSON.parseArray(detailData));
				initViews();
			}
			initCodeInput();
		}
		baseHandler.obtainMessage(LOAD_END).sendToTarget();
	}
}
