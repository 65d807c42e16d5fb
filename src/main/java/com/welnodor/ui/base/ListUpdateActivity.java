/*
 * Shows an edit form for one record of a module, built from field definitions fetched from the
 * server, and sends the edited values back. onCreate reads the module, key and permission extras
 * and starts a load with argument "1"; onActionChanges fetches the fields into mUpdateModel, and
 * onLoaded branches on the returned string to build the controls, an attachment button and one
 * button per union entry. objectAction gathers the form values and starts a save with "2". On
 * success, onLoaded goes back through onBackPressed, which sends a broadcast whose action ends
 * with mReveiverGuid once a save has been attempted.
 */
package com.welnodor.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BaseUpdateModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.UnionModel;
import com.welnodor.entities.UploadFile;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.AttachmentActivity;
import com.welnodor.ui.WebNoticeViewActivity;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.scan.ScanCardDetail2Activity;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ListUpdateActivity extends BaseEditActivity<AddView, BaseModel> {
	private MainHttpClient mHttpClient = new MainHttpClient();
	private String mModuleId;
	private String mFieldName;
	private String mFieldValue;
	private String mModuleName;
	private int mMenuid;
	/**
	 * Filled by the load request; its columns, data, unions, file visibility and file count drive
	 * everything onLoaded builds.
	 */
	private BaseUpdateModel mUpdateModel;
	public LinearLayout txtContainer;
	/**
	 * Filled by Util.CreateControl in onLoaded; objectAction reads the form values back from these
	 * controls, so a save before loading collects nothing.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	private String mModelData;
	private String mPurView;
	public LayoutInflater mInflater;
	/**
	 * Outcome of the permission check in handleColumns, passed to the attachment screen as the
	 * "parmary" extra in the form "true" or "false".
	 */
	private boolean mHasEdit;
	/**
	 * Raw "hasedit" extra; "1" shows the save action even when the purview JSON does not allow it.
	 */
	private String mHasEdit2;
	public Button btn_files;
	public LinearLayout llContainerFile;
	public LinearLayout llContainerUnions;
	public ArrayList<UploadFile> upList;
	/**
	 * Set as soon as a non-empty save is sent, before the server answers, so onBackPressed
	 * broadcasts even after a failed save.
	 */
	private boolean mHasEdited;
	private BaseResponse mResponse;
	private String mReveiverGuid;
	private String mBaseMenuid;
	private String mBaseKey;
	private String mBaseValue;

	public ListUpdateActivity() {
		super(AddView.class, R.layout.list_update);
	}

	/**
	 * Opens the screen linked to a union button, choosing the target by the lower-cased dll name
	 * and passing this record's key value so the linked screen can filter by it.
	 */
	public void OpenMenu(UnionModel unionModel) {
		Intent intent;
		String dll = unionModel.getDllname();
		if (!TextUtils.isEmpty(dll)) {
			// Lower-casing makes the matches below case-insensitive, e.g. "LSKJ.Report.DLL"
			// becomes "lskj.report.dll".
			dll = dll.toLowerCase();
			if ("lskj.pubmodule.dll".equals(dll)) {
				if ("0".equals(unionModel.getUnionMode())) {
					intent = new Intent(this, BaseListViewActivity.class);
				} else {
					intent = new Intent(this, BaseCardViewActivity.class);
				}
				intent.putExtra("moduleId", unionModel.getUnionKey());
				intent.putExtra("moduleName", unionModel.getName());
				intent.putExtra("isupdown", "1");
				intent.putExtra("unionKey",
						unionModel.getUnionValue().replace("{", "").replace("}", ""));
				intent.putExtra("unionValue", mFieldValue);
			} else if ("lskj.report.dll".equals(dll)) {
				if ("0".equals(unionModel.getUnionMode())) {
					intent = new Intent(this, BaseListViewActivity.class);
				} else {
					intent = new Intent(this, BaseCardViewActivity.class);
				}
				intent.putExtra("moduleId", unionModel.getUnionKey());
				intent.putExtra("moduleName", unionModel.getName());
				intent.putExtra("isupdown", "1");
				intent.putExtra("unionKey",
						unionModel.getUnionValue().replace("{", "").replace("}", ""));
				intent.putExtra("unionValue", mFieldValue);
				// Same extras as the pubmodule branch, plus "showadd" set to "0".
				intent.putExtra("showadd", "0");
			} else if ("lskj.pubmoduletd.dll".equals(dll)) {
				intent = new Intent(this, ScanCardDetail2Activity.class);
				intent.putExtra("menumode", unionModel.getUnionMode());
				intent.putExtra("moduleid", mModuleId);
				intent.putExtra("tabid", unionModel.getId() + "");
				intent.putExtra("modulename", mModuleName);
				intent.putExtra("key", mFieldName);
				intent.putExtra("tabname", unionModel.getName());
				intent.putExtra("value", mFieldValue);
			} else {
				// The URL test uses the lower-cased name, but the extra below passes the name with
				// its original case.
				if (dll.contains("http://") || dll.contains("https://")) {
					intent = new Intent(this, WebNoticeViewActivity.class);
					intent.putExtra("url", unionModel.getDllname());
					intent.putExtra("menuid", mMenuid);
					intent.putExtra("moduleName", mModuleName);
					intent.putExtra("parmaeyKey", mFieldName);
					intent.putExtra("parmaeyValue", mFieldValue);
				} else {
					// Returns here because no intent was built, so nothing is started.
					Util.showToast("暂不支持调用此类模版");
					return;
				}
			}
			startActivity(intent);
		} else {
			// Without a dll name the list or card screen opens as in the pubmodule branch, but
			// without the "isupdown" extra.
			if ("0".equals(unionModel.getUnionMode())) {
				intent = new Intent(this, BaseListViewActivity.class);
			} else {
				intent = new Intent(this, BaseCardViewActivity.class);
			}
			intent.putExtra("moduleId", unionModel.getUnionKey());
			intent.putExtra("moduleName", unionModel.getName());
			intent.putExtra("unionKey",
					unionModel.getUnionValue().replace("{", "").replace("}", ""));
			intent.putExtra("unionValue", mFieldValue);
			startActivity(intent);
		}
	}

	/**
	 * Parses the column definitions and applies the purview rules: an empty purview allows
	 * editing, "hasedit" other than "1" denies it, and with "hasedit" "1" a non-empty "editcond"
	 * is filled from the row data and evaluated.
	 */
	private List<FieldModel> handleColumns(String columns, String data) {
		// Parsing sits outside the try, so malformed columns raise to the caller instead of being
		// swallowed.
		List<FieldModel> columnmodels = JSON.parseArray(columns, FieldModel.class);
		try {
			boolean canEdit = true;
			if (!TextUtils.isEmpty(mPurView)) {
				JSONObject purJson = JSON.parseObject(mPurView);
				String hasedit = purJson.getString("hasedit");
				String editcond = purJson.getString("editcond");
				if ("1".equals(hasedit)) {
					if (!TextUtils.isEmpty(editcond)) {
						// The condition is filled with values from this record's data before
						// Util.Eval decides the result.
						editcond = Util.ReplaceRow(editcond, data);
						canEdit = Util.Eval(editcond);
					}
				} else {
					canEdit = false;
				}
			}
			// When editing is denied, every column gets edited flag 1 and btnObject is hidden.
			if (!canEdit) {
				for (FieldModel row : columnmodels) {
					row.setEdited(1);
				}
				btnObject.setVisibility(View.GONE);
			}
			// If the purview JSON fails to parse, this line is skipped and mHasEdit keeps its
			// previous value, false by default.
			mHasEdit = canEdit;
		} catch (Exception e) {
		}
		return columnmodels;
	}

	@Override
	public void objectAction() {
		try {
			// An empty result from the controls means nothing is sent and mHasEdited stays
			// unchanged.
			mModelData = Util.GetAddData(this, controlViews);
			if (!TextUtils.isEmpty(mModelData)) {
				mHasEdited = true;
				new ActionTask(this).execute("2");

			}
		} catch (Exception e) {
		}
	}

	@Override
	public String onActionChanges(String... params) {
		// "2" comes from objectAction and selects the save request; onCreate passes "1", which
		// falls through to the field query.
		if (params != null && params[0] == "2") {
			mResponse = mHttpClient.baseUpdate(mModuleId, mFieldName, mFieldValue, mModelData);
			if (mResponse.getSuccess()) {
				return "修改成功";
			}
			return "修改失败";
		}
		// The base menu, key and value extras are passed along with the record key to fetch the
		// field layout.
		mResponse = mHttpClient.getBaseUpdateFields(mModuleId, mFieldName, mFieldValue, mBaseMenuid, mBaseKey, mBaseValue);
		if (mResponse.getSuccess()) {
			mUpdateModel = JSON.parseObject(mResponse.getData() + "", BaseUpdateModel.class);
			return "控件生成";
		}
		return "查询失败";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The attachment screen is started with request code 4, but the check here is on result
		// code 4, which updates the file count label.
		if (resultCode == 4) {
			String cou = data.getStringExtra("fileCount");
			btn_files.setText(getString(R.string.selectFile) + "(" + cou + "条记录)");
		}
	}

	/**
	 * 返回键关闭
	 */
	@Override
	public void onBackPressed() {
		// Only screens that attempted a save notify the listener registered under mReveiverGuid.
		if (mHasEdited) {
			Intent broad = new Intent();
			broad.setAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
			// 最后发送广播
			this.sendBroadcast(broad);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		// Defaults to 0 when the caller gives no menu id; it is forwarded to the web screen opened
		// from OpenMenu.
		mMenuid = intent.getIntExtra("menuid", 0);
		mFieldName = intent.getStringExtra("parmaryKey");
		mFieldValue = intent.getStringExtra("parmaryValue");
		mModuleId = intent.getStringExtra("moduleId");
		mModuleName = intent.getStringExtra("moduleName");
		mPurView = intent.getStringExtra("purview");
		mHasEdit2 = intent.getStringExtra("hasedit");
		mReveiverGuid = intent.getStringExtra("reveiverGuid");
		mBaseMenuid = intent.getStringExtra("baseMenuid");
		mBaseKey = intent.getStringExtra("baseKey");
		mBaseValue = intent.getStringExtra("baseValue");

		showTitle("修改" + mModuleName);
		txtContainer = Util.findLinearLayout(this, R.id.txtContainer2);
		this.llContainerFile = (LinearLayout) findViewById(R.id.llContainerFile);
		this.llContainerUnions = (LinearLayout) findViewById(R.id.llContainerUnions);

		// Starts the field query; the controls are built only once onLoaded gets the matching
		// result string.
		new ActionTask(this).execute("1");

	}

	@SuppressLint({"InflateParams", "ResourceAsColor"})
	@Override
	public void onLoaded(String result) {
		try {
			// The result strings compared here are the ones onActionChanges returns.
			if (result == "控件生成") {
				view.txtContainer2.removeAllViews();
				if (mUpdateModel != null) {
					if (!TextUtils.isEmpty(mPurView)) {
						JSONObject purJson = JSON.parseObject(mPurView);
						String hasedit = purJson.getString("hasedit");
						if ("1".equals(hasedit)) {
							showObject("保存");
						}
					}
					// Either this extra or the purview can show the save action, so showObject may
					// be called twice.
					if ("1".equals(mHasEdit2)) {
						showObject("保存");
					}
				}
				// handleColumns runs after showObject, so a failed edit condition can still hide
				// btnObject.
				List<FieldModel> data = handleColumns(mUpdateModel.getColumns(), mUpdateModel.getData());
				Util.CreateControl(this, data, controlViews,
						view.txtContainer2,
						mUpdateModel.getData(),
						false);
				if ("1".equals(mUpdateModel.filevisible)) {
					View attview = LayoutInflater.from(context).inflate(
							R.layout.control_attachment, null);
					view.txtContainer2.addView(attview);
					btn_files = (Button) attview.findViewById(R.id.btnUploadFile);
					// Shows the count from the server until a result from the attachment screen
					// replaces it.
					btn_files.setText(getString(R.string.selectFile) + "(" + mUpdateModel.getFilenum() + "条记录)");
					btn_files.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ListUpdateActivity.this,
									AttachmentActivity.class);
							intent.putExtra("moduleId", mModuleId);
							intent.putExtra("moduleName", mModuleName);
							intent.putExtra("objectId", mFieldValue);
							intent.putExtra("parmary", mHasEdit + "");
							// Request code 4 matches the result code checked in onActivityResult.
							startActivityForResult(intent, 4);
						}
					});

				}
				llContainerUnions.removeAllViews();
				// Each union entry becomes a button whose tag holds its model, so the shared click
				// handler can read it back.
				List<UnionModel> unions = JSON.parseArray(mUpdateModel.getUnions(), UnionModel.class);
				if (unions.size() > 0) {
					llContainerUnions.setVisibility(View.VISIBLE);
					UnionModel defaultModel = null;
					boolean hasDefaultItem = false;
					for (int i = 0; i < unions.size(); i++) {
						UnionModel unionModel = unions.get(i);
						Button button = new Button(context);
						button.setTag(unionModel);
						button.setText(unionModel.getName());
						button.setBackgroundResource(R.drawable.button_login);
						button.setTextColor(getResources().getColor(R.color.login_reg));
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								OpenMenu((UnionModel) v.getTag());
							}
						});
						// A later default entry overwrites an earlier one, so only the last one is
						// opened.
						if (unionModel.getDefaultItem() == 1) {
							defaultModel = unionModel;
							hasDefaultItem = true;
						}

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params.setMargins(5, 5, 5, 5);
						button.setLayoutParams(params);
						llContainerUnions.addView(button);
					}

					// 有默认关联项时直接打开最后一个默认项并关闭本页
					if (hasDefaultItem) {
						OpenMenu(defaultModel);
						this.finish();
					}
				}
			} else if (result == "修改成功") {
				Util.showToast("修改成功");
				// Going back here also sends the refresh broadcast, because mHasEdited was set in
				// objectAction.
				this.onBackPressed();
			} else {
				// Query and save failures both show the server's message from mResponse.
				Util.showToast(mResponse.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
