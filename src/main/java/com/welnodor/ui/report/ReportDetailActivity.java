/*
 * Shows the field values of one report row and the tabs that can be opened from it. onCreate reads
 * the module, the row JSON and the column definitions from the intent and starts ActionTask.
 * onActionChanges fetches the module's tabs into mResponse and returns null. onLoaded then adds
 * one labelled, formatted value per column and one button per tab. A tab whose target name holds
 * an http or https address opens in WebNoticeViewActivity; the others open a card or list detail
 * screen. A tab marked as default opens at once and this screen closes.
 */
package com.welnodor.ui.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.ComboxModel;
import com.welnodor.entities.GridColumnModel;
import com.welnodor.entities.UnionModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.WebNoticeViewActivity;
import com.welnodor.ui.control.MyTextViewView;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailActivity extends BaseEditActivity<AddView, BaseModel> implements View.OnClickListener {
	
	private int mMenuId;
	private String mModuleId;
	private String mModuleName;
	private String mRow;
	private String mColumns;
	public List<ComboxModel> tabList= new ArrayList<ComboxModel>();
	
	private LinearLayout txtControls;
	private LinearLayout txtAction;
	
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	
	public ReportDetailActivity() {
		super(AddView.class,R.layout.report_detail);
	}
	
	@Override
	public void objectAction() {

	}
	
	@Override
	public String onActionChanges(String... params) {
		// The result is kept only in mResponse; onLoaded ignores its action argument and reads
		// this field.
		mResponse = mHttpClient.getReportTabs(mModuleId);
		return null;
	}


	@Override
	public void onClick(View view) {
	}
	
	private void OpenDetailActivity(UnionModel item)
	{
		if(!TextUtils.isEmpty(item.getDllname()) && (item.getDllname().toLowerCase().contains("http://") || item.getDllname().toLowerCase().contains("https://")))
		{
			Intent intent = new Intent(this,WebNoticeViewActivity.class);
			intent.putExtra("url", item.getDllname());
			intent.putExtra("menuid", mMenuId);
			intent.putExtra("moduleName", mModuleName);
			// The web page receives the report row as "row", as the list and card tabs do.
			intent.putExtra("row", mRow);
			startActivity(intent);
		}else
		{
			Intent intent;
			// A menumode of 1 selects the card screen; any other value selects the list screen.
			if(item.getMenumode() == 1)
			{
				intent = new Intent(this,ReportDetailCardActivity.class);
			}else 
			{
				intent = new Intent(this,ReportDetailListActivity.class);
			}
			intent.putExtra("moduleid", mModuleId);
			intent.putExtra("modulename", mModuleName);
			// The tab id is passed as a string.
			intent.putExtra("tabid", item.getId()+"");
			intent.putExtra("row", mRow);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tabList = new ArrayList<ComboxModel>();
		txtControls = (LinearLayout) findViewById(R.id.txtControls);
		txtAction = (LinearLayout)findViewById(R.id.txtAction);

		Intent intent = this.getIntent();
		mMenuId = intent.getIntExtra("menuid", 0);
		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mRow = intent.getStringExtra("row");
		mColumns = intent.getStringExtra("columns");

		showTitle(mModuleName);
	    new ActionTask(this).execute();
	}

	@SuppressLint("ResourceAsColor") @Override
	public void onLoaded(String action) {
		try {
			// The whole body sits inside the try, so any parse failure below shows the generic
			// initialisation failure toast instead.
			if(mResponse!=null && mResponse.getSuccess())
			{

			   if(!TextUtils.isEmpty(mRow)){
				  
		           // Each column's fieldname is the key looked up in the row object, and its
		           // username is the label shown beside the value.
		           List<GridColumnModel> cols = JSON.parseArray(mColumns,GridColumnModel.class);
		           JSONObject obj = JSON.parseObject(mRow);
				   
		           for (final GridColumnModel g : cols) {
				 
					   String name = g.getFieldname(),cnname = g.getUsername(), value;
					   // The raw value is formatted according to the column's dataformat before
					   // display.
					   value = Util.formatData(g.getDataformat(),obj.getString(name));
					   MyTextViewView mytext = new MyTextViewView(this,cnname, value,0);
					   txtControls.addView(mytext);
		           }
			   }
				
		       List<UnionModel> unions = JSON.parseArray(mResponse.getData()+"", UnionModel.class);
		       if(unions!=null && unions.size()>0){
		    	    txtAction.setVisibility(View.VISIBLE);
		    	    UnionModel defaultItem = null;
		    	    boolean hasFound = false;
		    	    
			        for (int i = 0; i < unions.size(); i++) {
			        	
			        	final UnionModel item = unions.get(i);
			        	
			        	// If several tabs are marked default, the last one in the list is the one
			        	// opened.
			        	if(item.getDefaultItem() == 1)
			        	{
			        		hasFound = true;
			        		defaultItem = item;
			        	}
			        	
		        		Button btn = new Button(this);
		        		
		        		btn.setText(item.getName());
		        		// The click listener captures the tab item directly; the tag only records
		        		// its id.
		        		btn.setTag(item.getId());
		        		btn.setOnClickListener(new View.OnClickListener(){

						@SuppressLint("DefaultLocale") @Override
						public void onClick(View v) {
							
							OpenDetailActivity(item);
							
						}});
		        		
		        		txtAction.addView(btn);
			        }
			        
			        // a default tab opens directly and replaces this screen
			        if(hasFound)
			        {
			        	OpenDetailActivity(defaultItem);
			        	// The screen finishes after starting the default tab, so Back from that
			        	// tab skips past this one.
			        	this.finish();
			        }
		            
		       }
			}else{
				Util.showToast("获取数据失败");	
			}
		} catch (Exception e) {
			Util.showToast("初始化数据失败");
		}
	}
}
