/*
 * Shows one bill at an audit step, builds its master form from field definitions sent by the
 * server, and lets the user approve it, send it back, open its detail rows or open its
 * attachments. onCreateView reads the bill identity from the fragment arguments and starts an
 * ActionTask with mInit. onActionChanges makes the network calls for each action name and keeps
 * the last reply in mResponse, and onLoaded branches on the action names it returns to fill the
 * views or report the outcome. Approving and sending back both save the master and detail data
 * before the audit call. The detail rows are shared through static mBillModel fields that onLoaded
 * sets.
 */
package com.welnodor.ui.billAudit.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.entities.AuditDetailModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillAuditDetailModel;
import com.welnodor.entities.BillGridModel;
import com.welnodor.entities.ComboxModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.FlowModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.AttachmentActivity;
import com.welnodor.ui.billAudit.BillAuditBackActivity;
import com.welnodor.ui.billAudit.BillItemInfoCardActivity;
import com.welnodor.ui.billAudit.BillItemInfoListActivity;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.main.BaseFragment;
import com.welnodor.util.DateUtils;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BillAuditDetailMainFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * "0" opens the detail rows in the list activity and any other value opens the card activity;
	 * the argument bundle overwrites this default.
	 */
	private String mIsCard = "0";
	/**
	 * These action names are only compared with equals; mPrevOk is never passed to ActionTask and
	 * is only returned by the send-back path.
	 */
	private final String mInit = "mInit";
	private final String mOk = "mOK";
	private final String mBack = "mBack";
	private final String mPrevOk = "mPrevOk";
	/**
	 * mF_Data holds the master form as collected by Util.GetAddData and mD_Data holds the detail
	 * string from getDetailData. A mStepOver value of "1" disables OK and makes send-back call
	 * audit_Back without saving.
	 */
	private String mModuleId, mBillId, mStepCode,
			mF_Data, mD_Data, mStepOver, mStepGroup,
			mModuleName, mAuditAdvice, mSelectStepCode;

	private BillGridModel mBillData = new BillGridModel();
	private BillAuditDetailModel mDetailModel = new BillAuditDetailModel();
	private FlowModel mFlowModel = new FlowModel();
	private List<ComboxModel> mOpinions = new ArrayList<ComboxModel>();
	private List<FieldModel> mFieldModels = new ArrayList<FieldModel>();

	private MainHttpClient mHttpClient = new MainHttpClient();
	/**
	 * Each action overwrites this reply, so onLoaded sees only the last call. After a failed save
	 * that is the save reply; otherwise it is the audit reply.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private AuditDetailModel mAuditModel = new AuditDetailModel();

	/**
	 * Its indexes match the spinner positions, and the selection listener reads it by position.
	 */
	private String[] mOpiniontData;
	private EditText txtMsg, txtUserId, txtCreated;
	private Spinner txtComment;
	private Button btnInfoList, btnPre, btnOk, btn_attach;
	private LinearLayout txtContainer2;
	private TextView txtStepGroup;
	private View mMainView;
	private int mIfRefresh;
	/**
	 * Only the code 9 confirm dialog sets this to 1, and it reaches BillSave as the string "0" or
	 * "1".
	 */
	private int mConfirmFlag = 0; // 确认标记
	/**
	 * Util.CreateControl fills this in onLoaded, and Util.GetAddData reads it before each submit
	 * or before opening the detail rows.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();

	// 获取页面表体输入框的值
	private String getDetailData() {
		// Builds name{split}value pairs joined by {rowsplit} for each row, and joins the rows with
		// {rows}. With columns a and b and rows {a:1,b:null} and {a:2,b:3} the result is
		// a{split}1{rowsplit}b{split}{rows}a{split}2{rowsplit}b{split}3.
		String mDetailData = "";
		if (BillItemInfoListActivity.mBillModel == null)
			BillItemInfoListActivity.mBillModel = mBillData;
		// Columns and rows are read from BillAdutiDetailListFragment.mBillModel; if the columns
		// parse to null, the result stays "".
		List<FieldModel> list = JSON.parseArray(
				BillAdutiDetailListFragment.mBillModel.getColumns(),
				FieldModel.class);
		if (list != null) {
			for (int k = 0; k < BillAdutiDetailListFragment.mBillModel
					.getJsonArray().size(); k++) {
				JSONObject obj = JSON.parseObject(BillAdutiDetailListFragment.mBillModel
						.getJsonArray().get(k).toString());

				for (int i = 0; i < list.size(); i++) {
					String fieldname = list.get(i).getFieldname();
					// A missing field gives null, which the concatenation turns into "null" and
					// the next check blanks. A stored text value of "null" is blanked the same
					// way.
					String fieldvalue = obj.getString(fieldname) + "";
					if (fieldvalue.equals("null")) {
						fieldvalue = "";
					}
					if (i == list.size() - 1) {
						mDetailData += fieldname + "{split}" + fieldvalue;
					} else {
						mDetailData += fieldname + "{split}" + fieldvalue
								+ "{rowsplit}";
					}
				}
				// Skipping the separator after the last row leaves no trailing {rows}, and zero
				// rows give "".
				if (k == BillAdutiDetailListFragment.mBillModel.getJsonArray()
						.size() - 1) {
					continue;
				}
				mDetailData += "{rows}";
			}
		}
		return mDetailData;
	}

	// 給意見ComboBox賦值
	public void addOpinions() {
		// A null or empty opinion list leaves the spinner without an adapter and keeps the old
		// mOpiniontData.
		if (mOpinions != null && mOpinions.size() > 0) {
			mOpiniontData = new String[mOpinions.size()];
			for (int k = 0; k < mOpinions.size(); k++) {
				mOpiniontData[k] = mOpinions.get(k).getValue();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					mOpiniontData);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			txtComment.setAdapter(adapter);
		}
	}

	@Override
	public String onActionChanges(String... args) {
		if (args != null && args.length > 0) {
			String action = args[0];
			if (mInit.equals(action)) {
				// The parameter reply is only used for mAuditModel, whose backselected flag btnPre
				// reads. If it fails, mAuditModel keeps its earlier value.
				mResponse = mHttpClient.getAuditDetailParam_Bill(mModuleId);
				if (mResponse.getSuccess()) {
					mAuditModel = JSONObject.parseObject("" + mResponse.getData(),
							AuditDetailModel.class);
				}
				// This overwrites mResponse, so the mInit branch of onLoaded checks only the
				// detail reply.
				mResponse = mHttpClient.getAuditDetail_Bill(mModuleId,
						mStepCode, mBillId);
				return mInit;
			} else if (mOk.equals(action)) {
				// 判断所有必添项必须输入，否则流程不能执行下去
				if (!TextUtils.isEmpty(mF_Data)) {
					// When mF_Data is empty nothing is sent and the method falls through to return
					// null.
					mD_Data = getDetailData();
					// The bill is saved first and audited only if the save succeeded. mConfirmFlag
					// carries the answer to a code 9 question and is reset for the next press.
					mResponse = mHttpClient.BillSave(mF_Data, mD_Data, "2", mBillId, mModuleId, "0", "" + mConfirmFlag);
					if (mResponse.getSuccess()) {
						// "F" is sent with an empty step code, while send-back uses "R" with the
						// step picked in BillAuditBackActivity.
						mResponse = mHttpClient.audit_OK(mModuleId, mStepCode, "F", mBillId, mAuditAdvice,"");
					}
					mConfirmFlag = 0;
					return mOk;
				}
			} else if (mBack.equals(action)) {
				// A finished step is sent back with the advice alone, so any step picked in
				// BillAuditBackActivity is ignored here.
				if ("1".equals(mStepOver) == true) {
					mResponse = mHttpClient.audit_Back(mModuleId, mStepCode,
							mBillId, mAuditAdvice);
					return mBack;
				} else if (!TextUtils.isEmpty(mF_Data)) {
					mD_Data = getDetailData();
					mResponse = mHttpClient.BillSave(mF_Data, mD_Data, "2", mBillId, mModuleId, "0", "" + mConfirmFlag);
					if (mResponse.getSuccess()) {
						mResponse = mHttpClient.audit_OK(mModuleId, mStepCode, "R", mBillId, mAuditAdvice,mSelectStepCode);
					}
					mConfirmFlag = 0;
					// This returns mPrevOk rather than mBack, so success is shown as an audit and the
					// screen closes, and a code 9 question resends mBack.
					return mPrevOk;
				}
			}
		}
		// Reached for an unknown action and for OK or a non-final send-back with an empty form.
		return null;
	}

	/**
	 * Tells listeners the bill was handled and closes the screen. The scroll grid reload is sent
	 * only when ifRefresh was 1.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction("action.checkbill");
		getActivity().sendBroadcast(intent);
		Intent intentCard = new Intent();
		intentCard.setAction("action.checkbill.card");
		getActivity().sendBroadcast(intentCard);
		// mIfRefresh comes from the "ifRefresh" argument and defaults to 0.
		if (mIfRefresh==1) {
			Intent intentRefresh = new Intent();
			//重新加载数据广播  Scroll：ScrollGrid数据
			intentRefresh.setAction("broadcast.action.refrash.scrollgrid");
			getActivity().sendBroadcast(intentRefresh);
		}
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择反退步骤后返回 100
		if (resultCode == 100) {
			mSelectStepCode = data.getStringExtra("stepCode");
			mAuditAdvice = data.getStringExtra("auditAdvice");
			new ActionTask(getActivity(), "数据提交中...").execute(mBack);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// The advice and form are read again on every press, so edits made since the last
			// press are sent.
			mAuditAdvice = txtMsg.getText() + "";
			mF_Data = Util.GetAddData(getActivity(), controlViews);
			new ActionTask(getActivity(), "数据提交中...").execute(mOk);
			break;
		case R.id.btnPre:
			mAuditAdvice = txtMsg.getText() + "";
			mF_Data = Util.GetAddData(getActivity(), controlViews);
			// Step selection only applies when backselected is "1". At step code "100" the bill
			// goes back with step "0" without opening the picker.
			if (mAuditModel != null && "1".equals(mAuditModel.getBackselected())) {
				if ("100".equals(mStepCode)) {
					mSelectStepCode = "0";
					new ActionTask(getActivity(), "数据提交中...").execute(mBack);
				} else {
					Intent intent = new Intent(getActivity(), BillAuditBackActivity.class);
					intent.putExtra("moduleid", mModuleId);
					intent.putExtra("stepcode", mStepCode);
					intent.putExtra("billid", mBillId);
					// The request code is 100, but onActivityResult tests the result code for 100,
					// not the request code.
					startActivityForResult(intent, 100);
				}
			} else {
				new ActionTask(getActivity(), "数据提交中...").execute(mBack);
			}
			break;
		case R.id.btnInfoList:
			mF_Data = Util.GetAddData(getActivity(), controlViews);
			Intent intent = null;
			// A null isCard argument opens the card activity, because only "0" selects the list.
			if ("0".equals(mIsCard)) {
				intent = new Intent(getActivity(), BillItemInfoListActivity.class);
			} else {
				intent = new Intent(getActivity(), BillItemInfoCardActivity.class);
			}
			intent.putExtra("moduleid", mModuleId);
			intent.putExtra("modulename", mModuleName);
			intent.putExtra("billid", mBillId);
			intent.putExtra("billmaster", mF_Data);
			intent.putExtra("stepover", mStepOver);
			startActivity(intent);
			break;
		case R.id.btn_attach:
			Intent intentAtt = new Intent(getActivity(), AttachmentActivity.class);
			intentAtt.putExtra("moduleId", mModuleId);
			intentAtt.putExtra("moduleName", mModuleName);
			intentAtt.putExtra("objectId", mBillId);
			intentAtt.putExtra("parmary", "true");
			startActivity(intentAtt);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing argument bundle would throw here before any view is set up.
		mMainView = inflater.inflate(R.layout.bill_check, container, false);
		Bundle bundle = getArguments();
		mModuleId = bundle.getString("moduleid");
		mModuleName = bundle.getString("modulename");
		mStepGroup = bundle.getString("stepgroup");
		mStepCode = bundle.getString("stepcode");
		mBillId = bundle.getString("billid");
		mIsCard = bundle.getString("isCard");
		mStepOver = bundle.getString("stepover");
		mIfRefresh = bundle.getInt("ifRefresh",0);
		((RelativeLayout) mMainView.findViewById(R.id.bill_check_top))
				.setVisibility(View.GONE);
		txtStepGroup = (TextView) mMainView.findViewById(R.id.txtStepName);
		txtMsg = (EditText) mMainView.findViewById(R.id.txtMsg);
		txtUserId = (EditText) mMainView.findViewById(R.id.txtUserId);
		txtCreated = (EditText) mMainView.findViewById(R.id.txtCreated);
		// The user and the short date are display fields filled from global data, not from the
		// bill.
		txtUserId.setText(GlobalData.getUserName());
		txtCreated.setText(DateUtils.getStringDateShort());
		btnInfoList = (Button) mMainView.findViewById(R.id.btnInfoList);
		btnInfoList.setVisibility(View.GONE);
		btnInfoList.setOnClickListener(this);

		btn_attach = (Button) mMainView.findViewById(R.id.btn_attach);
		btn_attach.setOnClickListener(this);
		mMainView.findViewById(R.id.btn_addition).setVisibility(View.GONE);

		txtContainer2 = (LinearLayout) mMainView
				.findViewById(R.id.txtContainer2);
		txtComment = (Spinner) mMainView.findViewById(R.id.txtComment);
		txtComment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each chosen opinion replaces the whole text in txtMsg, so text typed before the
				// choice is lost.
				txtMsg.setText(mOpiniontData[position]);
			}
		});
		txtStepGroup.setText(mStepGroup);
		btnPre = (Button) mMainView.findViewById(R.id.btnPre);
		btnOk = (Button) mMainView.findViewById(R.id.btnOk);
		btnPre.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		if ("1".equals(mStepOver)) {
			btnOk.setEnabled(false);
		}
		// The load starts as soon as the view is created, and the buttons work before it finishes.
		new ActionTask(getActivity(), "数据加载中...").execute(mInit);
		return mMainView;
	}

	@Override
	public void onLoaded(String action) {
		try {
			if (mInit.equals(action)) {
				// The flow, opinions and columns arrive as JSON strings inside the detail reply
				// and are parsed one by one.
				if (mResponse.getSuccess()) {
					mDetailModel = JSON.parseObject("" + mResponse.getData(),
							BillAuditDetailModel.class);
					mFlowModel = JSON.parseObject(mDetailModel.getFlow(),
							FlowModel.class);
					mOpinions = JSON.parseArray(mDetailModel.getOpinions(),
							ComboxModel.class);
					mFieldModels = JSON.parseArray(
							mDetailModel.getMastercolumns(), FieldModel.class);
					// Old controls are removed so a reload does not stack forms, but controlViews
					// is not cleared here.
					txtContainer2.removeAllViews();
					Util.CreateControl(getActivity(), mFieldModels,
							controlViews, txtContainer2,
							mDetailModel.getMasterdata(), false);
					mBillData.setColumns(mDetailModel.getDetailcolumns());
					mBillData.setData(mDetailModel.getDetaildata());
					mBillData.setJsonArray(JSON.parseArray(mDetailModel.getDetaildata()));
					// Both static fields get the same instance, which getDetailData later reads
					// and the detail-row screens use.
					BillItemInfoListActivity.mBillModel = mBillData;
					BillAdutiDetailListFragment.mBillModel = mBillData;
					addOpinions();
					updateButtonText();
				} else {
					// 提示错误信息
					if (TextUtils.isEmpty(mResponse.getInnerMsg() + "")) {
						Util.showToast(mResponse.getMsg() + "");
					} else {
						Util.showToast(mResponse.getInnerMsg() + "");
					}
					// After a failed load, all four action buttons stay disabled for the rest of
					// the screen's life.
					setButtonEnabled(false);
				}
			} else if (mOk.equals(action) || mPrevOk.equals(action)) {
				if (mResponse.getSuccess()) {
					Util.showToast("审核成功");
					onBackPressed();
				} else if (mResponse.getCode() == 9) {
					// A send-back that saved first was reported as mPrevOk, so the retry is mBack.
					// A retry of OK stays mOk. Cancel leaves mConfirmFlag at 0.
					final String t_action = mPrevOk.equals(action) ? mBack : mOk;
					IosAlert.Alert(getActivity(), "询问", mResponse.getMsg(), "确定",
							new IosAlert.OnAlertViewClickListener() {
								@Override
								public void OnAlertViewClick() {
									mConfirmFlag = 1;
									new ActionTask(getActivity(), "数据提交中...").execute(t_action);
								}
							}, new String[]{"取消"}, null);
				} else {
					// 提示错误信息
					if (mResponse.getInnerMsg() != null
							&& !TextUtils.isEmpty(mResponse.getInnerMsg() + "")) {
						Util.showToast(mResponse.getInnerMsg() + "");
					} else {
						Util.showToast(mResponse.getMsg() + "");
					}
				}
			} else if (mBack.equals(action)) {
				if (mResponse.getSuccess()) {
					Util.showToast("回退成功");
					onBackPressed();
				} else {
					// 提示错误信息
					if (mResponse.getInnerMsg() != null
							&& !TextUtils.isEmpty(mResponse.getInnerMsg() + "")) {
						Util.showToast(mResponse.getInnerMsg() + "");
					} else {
						Util.showToast(mResponse.getMsg() + "");
					}
				}
			}
		} catch (Exception e) {
			Util.showToast("系统异常");
		}
	}

	public void setButtonEnabled(boolean enable) {
		// Each of the four buttons is disabled whatever value is passed.
		btnOk.setEnabled(false);
		btnPre.setEnabled(false);
		btnInfoList.setEnabled(false);
		btn_attach.setEnabled(false);
	}

	public void updateButtonText() {
		// The flow step name replaces the step group from the arguments. A button keeps its layout
		// label when the flow text is empty.
		txtStepGroup.setText(mFlowModel.getStepname());
		if (!TextUtils.isEmpty(mFlowModel.getApplytext())) {
			btnOk.setText(mFlowModel.getApplytext());
		}
		if (!TextUtils.isEmpty(mFlowModel.getBacktext())) {
			btnPre.setText(mFlowModel.getBacktext());
		}
	}
}
