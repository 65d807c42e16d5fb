/*
 * Form for adding or editing one bill detail row, built from column definitions. When columns are
 * passed in, initView creates the controls at once; otherwise the task fetches them with
 * InitBillDetailControls and onLoaded builds them. A currentRow extra makes it an edit and
 * prefills the controls. On '确定' the control values are broadcast on action.refreshBillDetail,
 * with isAdd true when there was no currentRow, and the screen closes.
 */
package com.welnodor.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.net.BillHttpClient;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

public class BillDetailInfoActivity extends BaseEditActivity<AddView, BaseModel> {
	public LayoutInflater inflater;
	private String moduleId;
	private String moduleName;
	private String columns;
	private String currentRow;
	private List<FieldModel> uModel = null;
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	private BillHttpClient billHttp = new BillHttpClient();

	public BillDetailInfoActivity() {
		super(AddView.class, R.layout.list_update);
	}

	private void initView() {
		try{
			if(TextUtils.isEmpty(columns)){
				ActionTask task=new ActionTask(this);
				task.execute();
			}else {
				uModel = JSON.parseArray(columns, FieldModel.class);
				if (uModel != null) {
					if (!TextUtils.isEmpty(currentRow)) {
						// The row is wrapped in brackets to make a one-element JSON array for
						// prefilling.
						Util.CreateControl(this, uModel, controlViews, view.txtContainer2, "[" + currentRow + "]", false);
					} else {
						Util.CreateControl(this, uModel, controlViews, view.txtContainer2);
					}
				}
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public void objectAction() {
		String data = Util.GetObjectData(this, controlViews);
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.putExtra("isAdd", TextUtils.isEmpty(currentRow));
		intent.setAction("action.refreshBillDetail");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public String onActionChanges(String... params) {
		// Runs only when no columns were passed; the returned name selects the build branch in
		// onLoaded.
		uModel = billHttp.InitBillDetailControls(moduleId);
		return "控件生成";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		currentRow = intent.getStringExtra("currentRow");
		moduleId = intent.getStringExtra("moduleId");
		moduleName = intent.getStringExtra("moduleName");
		columns = intent.getStringExtra("columns");
		
		showTitle(moduleName);
		showObject("确定");
		initView();
	}
	
	@Override
	public void onLoaded(String result) {
		try{
			if(result=="控件生成"){
				// Clears the container first so controls are not added twice.
				view.txtContainer2.removeAllViews();
				if (uModel != null) {
					if (!TextUtils.isEmpty(currentRow)) {
						Util.CreateControl(this, uModel, controlViews, view.txtContainer2, "[" + currentRow + "]", false);
					} else {
						Util.CreateControl(this, uModel, controlViews, view.txtContainer2);
					}
				}
			}
		}catch(Exception e){
			Util.showToast(e.getMessage());
		}
	}
}
