/*
 * Lists the audit steps of one module as a numbered column of step cards. It reloads them each
 * time the screen resumes and whenever an "action.checkbill" broadcast arrives. onActionChanges
 * only fetches the steps for the module and menu id into mResponse; onLoaded then fills
 * txtControls with one clickable card per step and txtNoControls with a matching number cell,
 * joined by a line or an arrow. Tapping a card opens the list or card audit screen for that step
 * and forwards the module extras with the step's group, code, end flag and condition flag.
 */
package com.welnodor.ui.billAudit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.AuditStepModel;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.List;

public class BillAuditActivity extends BaseEditActivity<AddView, BaseModel> implements View.OnClickListener {
	/**
	 * Window height from Util, read once in onCreate and used only to pick the first number cell's
	 * top margin.
	 */
	private int mWindowHeight;
	public String mModuleName;
	public String mModuleId;
	public String mDllUrl;
	public String mPurview;
	public String mIsCard;
	private int mMenuid;
	private int mHasSearch;
	public String mMenuMode;
	public LinearLayout txtControls;
	public LinearLayout txtNoControls;
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();

	public BillAuditActivity() {
		super(AddView.class, R.layout.bill_check_list);
	}

	@Override
	public void objectAction() {

	}

	@Override
	public String onActionChanges(String... arg0) {
		// The arguments are ignored and null is returned; onLoaded judges success from mResponse
		// alone.
		mResponse = mHttpClient.getAuditStep_Bill(mModuleId, mMenuid);
		return null;
	}

	@Override
	public void onClick(View v) {
		AuditStepModel item = (AuditStepModel) v.getTag();
		Intent intent = null;
		// "0" opens the list screen; any other value, null included, opens the card screen.
		if ("0".equals(mIsCard)) {
			intent = new Intent(this, BillAuditListActivity.class);
		} else {
			intent = new Intent(this, BillAuditCardActivity.class);
		}

		intent.putExtra("moduleid", mModuleId);
		intent.putExtra("modulename", mModuleName);
		intent.putExtra("purview", mPurview);
		intent.putExtra("menumode", mMenuMode);
		intent.putExtra("isCard", mIsCard);
		intent.putExtra("hasSearch", mHasSearch);
		intent.putExtra("stepgroup", item.getStepgroup());
		intent.putExtra("stepcode", item.getStepcode());
		intent.putExtra("stepover", item.getStepover());
		intent.putExtra("condflag", item.condflag);
		intent.putExtra("dllurl", mDllUrl);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mModuleName = intent.getStringExtra("moduleName");
		mModuleId = intent.getStringExtra("moduleId");
		mPurview = intent.getStringExtra("purview");
		mIsCard = intent.getStringExtra("isCard");
		mMenuMode = intent.getStringExtra("menumode");
		mMenuid = intent.getIntExtra("menuid", 0);
		mHasSearch = intent.getIntExtra("hasSearch", 0);
		mDllUrl = intent.getStringExtra("dllurl");
		mWindowHeight = Util.getWindowHeight(this);
		
		super.showTitle(mModuleName);
		txtControls = (LinearLayout) this.findViewById(R.id.txtControls);
		txtNoControls = (LinearLayout) this.findViewById(R.id.txtNoControls);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.checkbill");
		// The receiver is registered here and unregistered in onDestroy, so broadcasts still
		// reload while the screen is in the background.
		registerReceiver(mRefreshBroadcastReceiver, filter);
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.checkbill")) {
				new ActionTask(BillAuditActivity.this).execute();
			}
		}
	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public void onLoaded(String result) {
		if (mResponse.getSuccess()) {
			// Both columns are cleared before refilling, so repeated loads from onResume or the
			// broadcast do not stack copies; a null parse result then leaves them empty.
			txtControls.removeAllViews();
			txtNoControls.removeAllViews();
			List<AuditStepModel> model = JSON.parseArray(
					"" + mResponse.getData(), AuditStepModel.class);
			if (model == null) return;
			for (int i = 0; i < model.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.bill_check_item, null);
				TextView item_title = (TextView)view.findViewById(R.id.item_title);
				TextView item_num = (TextView)view.findViewById(R.id.item_num);
				AuditStepModel entity = model.get(i);
				item_title.setText(entity.getStepgroup());
				item_num.setText(entity.getCount());
				// The step model is stored on the card as its tag, and onClick reads it back from
				// there.
				view.setTag(entity);
				txtControls.addView(view);
				
				View v = LayoutInflater.from(this).inflate(R.layout.bill_check_no, null);
				TextView item_no = (TextView)v.findViewById(R.id.item_no);
				ImageView item_line = (ImageView)v.findViewById(R.id.item_line);
				ImageView item_arraw = (ImageView)v.findViewById(R.id.item_arraw);
				
				// A single step gets no connector, only the top margin.
				if(model.size()==1){
					item_line.setVisibility(View.GONE);
					item_arraw.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, getDefaultTop(), 0, 0);
					v.setLayoutParams(lp);
				} else {
					// bLoop stays true for every cell but the last, which ends with no connector.
					// The cell just before the last shows the arrow and earlier cells show the
					// line: with three steps, cell 0 gets a line, cell 1 the arrow and cell 2
					// nothing; with two steps, cell 0 gets the arrow.
					boolean bLoop = true;
					if(i==0){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, getDefaultTop(), 0, 0);
						v.setLayoutParams(lp);
					} else if(i==model.size()-1){
						bLoop = false;
						item_line.setVisibility(View.GONE);
						item_arraw.setVisibility(View.GONE);
					} else {
						item_line.setVisibility(View.GONE);
					}
					
					if(bLoop){
						if(i+1==model.size()-1){
							item_line.setVisibility(View.GONE);
							item_arraw.setVisibility(View.VISIBLE);
						} else {
							item_arraw.setVisibility(View.GONE);
							item_line.setVisibility(View.VISIBLE);
						}
					}					
				}
				
				// Uses the server's index when it is set, otherwise the position counted from 1,
				// so the third step shows 3.
				if(TextUtils.isEmpty(entity.getIndex())){
					item_no.setText(""+(i+1));
				} else {
					item_no.setText(""+entity.getIndex());
				}
				
				// Only the step card can be clicked; the number cell has no listener.
				view.setOnClickListener(this);
				txtNoControls.addView(v);
			}
		} else {
			// A failure shows the inner message and keeps the columns built before.
			Util.showToast(mResponse.getInnerMsg());
		}
	}
	
	/**
	 * Top margin in pixels for the first number cell, chosen by exact window height: 1920 gives
	 * 80, 2560 gives 110, 888 gives 40, and any other height gives 50.
	 */
	private int getDefaultTop() {
		if(mWindowHeight==1920){
			return 80;
		} else if(mWindowHeight==2560){
			return 110;
		} else if(mWindowHeight==888){
			return 40;
		}
		return 50;
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the steps whenever the screen comes back
		// to the front, for example after a step screen closes.
		super.onResume();
		ActionTask task = new ActionTask(this,
				"数据加载中...");
		task.execute();
	}
}
