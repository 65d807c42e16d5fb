/*
 * Shows a popup of action buttons for one list row: one per menu in the "rights" JSON array extra,
 * plus one per row field whose value begins with http or ftp. A menu click re-checks its condition
 * and optional confirm text, then runs server SQL or a procedure (after a location fix when the
 * SQL wants coordinates), or resolves ten parameters and opens another screen chosen by the menu's
 * module name. onActionChanges branches on the tags passed to ActionTask.execute, and onLoaded
 * branches on the tag it returns; mCurrentMenu, mResponse and mPList carry state between these
 * steps. Success broadcasts a refresh action suffixed with the caller's receiver guid and closes
 * the activity.
 */
package com.welnodor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillDetailModel;
import com.welnodor.entities.FileModel;
import com.welnodor.entities.RightMenuModel;
import com.welnodor.entities.TabPageModel;
import com.welnodor.model.City;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.base.ListAddActivity;
import com.welnodor.ui.base.ListUpdateActivity;
import com.welnodor.ui.baseAudit.BillOnlyCheckDetailActivity;
import com.welnodor.ui.bill.BillDetailActivity;
import com.welnodor.ui.bill.BillListViewActivity;
import com.welnodor.ui.billAudit.BillAuditDetailActivity;
import com.welnodor.ui.report.ReportListActivity;
import com.welnodor.ui.sweep.SweepCardDetailActivity;
import com.welnodor.ui.tabs.TabPageItems;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 通用右键菜单
 */
public class RightMenuActivity extends BaseEditActivity<HListView,BaseModel> {
	private LinearLayout mRight_container;//右边菜单容器集合
	/**
	 * mRow is the selected row as JSON text: conditions, parameters and SQL draw field values from
	 * it. mRights is a JSON array of RightMenuModel.
	 */
	private String mModuleId,mParmaryKey,mReveiverGuid,mRow,mRights;
	/**
	 * Holds the reply of the last background call; onLoaded reads it after the task ends.
	 */
	private BaseResponse mResponse = new BaseResponse();
	/**
	 * mActionSQL is the menu SQL after loadLocCity fills in coordinates; mPhotoValue is the key
	 * the photo upload is sent under; tempFileName is the path the camera writes to.
	 */
	private String mActionSQL="",mPhotoValue,tempFileName;
	private File tempFile;
	/**
	 * Tags passed to ActionTask.execute and matched in onActionChanges and onLoaded; "1" and "2"
	 * both end in execRightMenu.
	 */
	private final String HANDLE_SQL="1";//执行动作
	private final String HANDLE_PRODURE="2";
	private final String HANDLE_Map="3";//获取地理位置
	private final String mFileUpload="4";//附件上传
	private final String HANDLE_DLL="5";//调用模块,参数在后台取
	/**
	 * One entry per dllpar1..dllpar10, in order, so index n holds parameter n+1; null when
	 * resolution threw.
	 */
	private List<String> mPList;//模块参数
	private MainHttpClient mHttpClient = new MainHttpClient();
	/**
	 * Set on each menu click before any background work; onActionChanges, onLoaded and runActivity
	 * all read it.
	 */
	private RightMenuModel mCurrentMenu; //当前选中的菜单
	//附件集合
	private List<FileModel> mFileAddTabs= new ArrayList<FileModel>();
	//百度地图
	public LocationClient mLocationClient = null;
	/**
	 * Passes each usable fix to loadLocCity.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	public RightMenuActivity(){
		// Hands the list view class and the menu layout to the base edit activity.
		super(HListView.class, R.layout.activity_menus);
	}

	@Override
	public void objectAction() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Buttons are built from the launching intent's extras as soon as the activity is created.
		initalize();
	}

	/**
	 * Inflates one button per configured menu, then one per link field of the row, into the
	 * right-side container.
	 */
	@SuppressLint("InflateParams")
	private void initalize(){
		try {
			mRight_container=(LinearLayout)findViewById(R.id.right_container);
			mModuleId = getIntent().getStringExtra("moduleId");
			mParmaryKey= getIntent().getStringExtra("parmaryKey");
			mReveiverGuid = getIntent().getStringExtra("reveiverGuid");//通过广播的方式，通知相关列表刷新
			mRow=getIntent().getStringExtra("row");
			mRights= getIntent().getStringExtra("rights");
			// A null guid would make the broadcast action end in "null", so it is turned into "".
			if(TextUtils.isEmpty(mReveiverGuid)){
				mReveiverGuid = "";
			}
			// The text "[]" is an empty menu array and builds no buttons.
			if(mRights!=null && !mRights.equals("[]")) {
				List<RightMenuModel> rightMenus = JSON.parseArray(mRights, RightMenuModel.class);
				for (int i = 0; i < rightMenus.size(); i++) {
					RightMenuModel rightMenu=rightMenus.get(i);
					// Logging only; the enabled state is decided by the check further down.
					Log.i("Tag",rightMenu.getMenuname()+"条件"+ Util.ReplaceExpression(Util.ReplaceUserInfo(rightMenu.getMenucond())));
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
					Button btn = (Button) layout.findViewById(R.id.tool_item);
					btn.setText(rightMenu.getMenuname());
					// The tag carries the whole menu model, which handleMenuListener reads back on
					// click.
					btn.setTag(rightMenu);
					btn.setOnClickListener(handleMenuListener);
					mRight_container.addView(layout);
					// A menu with no condition stays enabled; one whose condition, after user and
					// row values are substituted, evaluates false is greyed out and disabled.
					if(!TextUtils.isEmpty(rightMenu.getMenucond())) {
						//判断菜单是否禁用
						if (!Util.Eval(Util.ReplaceRow( Util.ReplaceUserInfo(rightMenu.getMenucond()),mRow))) {//菜单条件不满足，自动禁用
							btn.setEnabled(false);
							btn.setBackgroundResource(R.color.circular);
						}
					}
				}
			}
			// Each top-level row field is checked; a value starting with "http" or "ftp" becomes a
			// button labelled with that value, with the value itself as the tag.
			if(!TextUtils.isEmpty(mRow)){//解析扩展字段中，H5链接，直接生成按钮
				JSONObject jsonObject=JSONObject.parseObject(mRow);
				Iterator<String> iterator = jsonObject.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = jsonObject.getString(key);
					if(!TextUtils.isEmpty(value)&&(value.startsWith("http")||value.startsWith("ftp"))){
						LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
						Button btn = (Button) layout.findViewById(R.id.tool_item);
						btn.setText(value);
						btn.setTag(value);
						btn.setOnClickListener(handleWWWListener);
						mRight_container.addView(layout);
					}
				}
			}
			// Only when both extras are empty; rights of "[]" with an empty row leave the activity
			// open with no buttons.
			if(TextUtils.isEmpty(mRights)&&TextUtils.isEmpty(mRow)){
				finish();//退出处理
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the server call for the tag in params[0]. SQL and procedure call execRightMenu and
	 * return null, which onLoaded treats like any tag other than the map and module tags.
	 */
	@Override
	public String onActionChanges(String... params) {
		if(params!=null&&params.length>0){
			if(params[0].equals(HANDLE_SQL)||params[0].equals(HANDLE_PRODURE)){
				// "0" on the first run; onLoaded re-runs with "1" after the user confirms a code 9
				// reply.
				String Unionvalue="0";
				if(params.length>1){
					Unionvalue=params[1];
				}
				// Needs mCurrentMenu, so this must follow a menu click.
				mResponse=mHttpClient.execRightMenu(mModuleId, Unionvalue,mCurrentMenu.getId(),mRow);
			}
			else if(params[0]==mFileUpload){//附件上传
				// Sends every file collected in mFileAddTabs under the key taken from the camera
				// menu's first parameter.
				mResponse = mHttpClient.uploadFiles(mModuleId,mPhotoValue,mFileAddTabs);
			  return mFileUpload;
			}
			else if(params[0].equals(HANDLE_Map)){//获取地理位置
				// mActionSQL already has the coordinates from loadLocCity; row field values are
				// filled in here.
				mResponse =mHttpClient.execSQL(Util.ReplaceRowNoExpression(mActionSQL,mRow));//结合表达式
			   return HANDLE_Map;
			}
			else if(params[0].equals(HANDLE_DLL)){//参数中的SQL在后台执行
				// Parameter resolution may call the server. If it throws, mPList stays null and
				// the index access in runActivity throws into onLoaded's catch, which shows the
				// error toast.
				try {
					mPList=initParamList();
				} catch (Exception e) {
					mPList=null;
				}
				return HANDLE_DLL;
			}
		}
		return null;
	}

	@Override
	public void onLoaded(String actionType) {
		// The module tag skips the reply checks because no reply was fetched; runActivity opens
		// the target screen.
		if(HANDLE_DLL.equals(actionType)){
			try {
				runActivity();
			} catch (Exception e) {
				Util.showToast("调用菜单出错");
			}
			return;
		}
		// Messages configured on the menu take priority over the server's message.
		String successMsg=mCurrentMenu.getSuccessmsg();
		String errorMsg=mCurrentMenu.getErrormsg();
		if (mResponse.getSuccess()) {
			// The location SQL closes at once with a toast; other successes wait for the user to
			// dismiss a dialog.
			if(actionType==HANDLE_Map){
				Util.showToast("执行成功");
				Intent intent=new Intent();
				// E.g. guid "abc" gives "broadcast.action.refrash.scrollgridabc", so only the list
				// that registered that guid refreshes.
				intent.setAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
				sendBroadcast(intent);//发送广播刷新上一个列表
				finish();
			}else{
				String strMsg=TextUtils.isEmpty(successMsg)?mResponse.getMsg():successMsg;
				IosAlert.Alert(RightMenuActivity.this, "系统提示",strMsg, "确定",
						new IosAlert.OnAlertViewClickListener() {
							@Override
							public void OnAlertViewClick() {
								Intent intent=new Intent();
								intent.setAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
								sendBroadcast(intent);//发送广播刷新上一个列表
								finish();
							}
						});
			}
		}else if (mResponse.getCode() == 9) {
			// Code 9 asks for confirmation: OK re-runs the action with union value "1"; cancel
			// leaves the activity open and does nothing.
			IosAlert.Alert(RightMenuActivity.this, "系统提示", mResponse.getMsg(), "确定",
					new IosAlert.OnAlertViewClickListener() {
						@Override
						public void OnAlertViewClick() {
							new ActionTask(RightMenuActivity.this, "数据处理中...").execute(HANDLE_PRODURE, "1");
						}
					}, new String[]{"取消"}, new IosAlert.OnAlertViewClickListener[]{new IosAlert.OnAlertViewClickListener() {

						@Override
						public void OnAlertViewClick() {
							// 点击取消按钮
						}
					}
					});
		} else {
			// Failures keep the activity open so the user can try another menu.
			String strMsg = TextUtils.isEmpty(errorMsg)?mResponse.getMsg():errorMsg;
			IosAlert.Alert(RightMenuActivity.this,"系统提示", strMsg, "确定", null);
		}
	}

	/**
	 * 菜单处理
	 */
	private View.OnClickListener handleMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stored first because every later step reads mCurrentMenu rather than the button. The
			// condition is evaluated again against the row at click time.
			mCurrentMenu = (RightMenuModel) v.getTag();
			if(!TextUtils.isEmpty(mCurrentMenu.getMenucond())) {
				String cond = Util.ReplaceRow(Util.ReplaceUserInfo(mCurrentMenu.getMenucond()), mRow);
				if (!Util.Eval(cond)) {// 判断菜单的条件，如果不满足条件，不能操作
					Util.showToast("菜单不满足条件,不能操作.");
					return;
				}
			}
			// With confirm text, the action runs only if OK is chosen; cancel has no listener, so
			// nothing happens.
			if(!TextUtils.isEmpty(mCurrentMenu.getBeforemsg())) {//判断操作之前的提示
				IosAlert.Alert(RightMenuActivity.this, "系统提示", mCurrentMenu.getBeforemsg()
						, "确定", new IosAlert.OnAlertViewClickListener() {

							@Override
							public void OnAlertViewClick() {
								handleMenu();
							}
						}, new String[]{"取消"}, null);
			}else{
				handleMenu();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the buttons do not consume closes the menu, as a popup would.
		finish();
		return super.onTouchEvent(event);
	};

	/**
	 * 菜单事件处理
	 */
	private void handleMenu(){
		try {
			// Action type 0 is SQL, 1 a stored procedure, 2 a module launch; other values only
			// show an alert.
			if(mCurrentMenu.getActiontype()==0 || mCurrentMenu.getActiontype()==1){
				runSqlWithProducre();
			}else if(mCurrentMenu.getActiontype()==2){//表示执行dll代码
				new ActionTask(RightMenuActivity.this, "数据处理中...").execute(HANDLE_DLL);
			}else{
				IosAlert.Alert(RightMenuActivity.this, "系统提示", "暂不支持此方式！",
						"确定", new IosAlert.OnAlertViewClickListener() {
							@Override
							public void OnAlertViewClick() {
							}
						});
			}
		} catch (Exception e) {
			Util.showToast("调用菜单出错");
		}
	}

	/**
	 * 向外调用Activity
	 */
	@SuppressLint("DefaultLocale")
	private void runActivity(){
		// A menu with no module name does nothing.
		String dllcode=mCurrentMenu.getDllname();
		if(TextUtils.isEmpty(dllcode)){
			return;
		}
		// CR/LF are stripped and the name lowercased for comparison, e.g. "LSKJ.PubModule.dll\r\n"
		// matches "lskj.pubmodule.dll". The unlowered name is kept for the error toast.
		String dllName = dllcode.replace("\r\n","");
		dllcode = dllName.toLowerCase();
		if("lskj.attachment.dll".equals(dllcode)||"lskj.photoview.dll".equals(dllcode)){//附件模块
			String parmaryKey="";
			// With parameter 1 empty, the object id is the row field named by the parmaryKey
			// extra; a missing field yields the text "null".
			if(TextUtils.isEmpty(mPList.get(0))) {//未配置参数时取当前行的主键值
				parmaryKey = JSON.parseObject(mRow).get(mParmaryKey) + "";
			}else{
				parmaryKey = mPList.get(0);
			}
			Intent intent=new Intent(this,AttachmentActivity.class);
			intent.putExtra("moduleId", mModuleId);
			intent.putExtra("moduleName", "附件管理");
			intent.putExtra("objectId", parmaryKey);//当前主键
			intent.putExtra("parmary", "true");
			startActivity(intent);
			finish();
		}
		else if("lskj.pubmodule.dll".equals(dllcode)){
			// The target module comes from the raw dllpar1, not the resolved list. Parameter 6,
			// when set, is passed on as an extra SQL filter.
			Intent intent=new Intent(this,BaseListViewActivity.class);
			intent.putExtra("moduleId",mCurrentMenu.getDllpar1());
			intent.putExtra("moduleName",mCurrentMenu.getMenuname());
			if (!TextUtils.isEmpty(mPList.get(5))) {
				intent.putExtra("mDLLSql", mPList.get(5));
			}
			startActivity(intent);
			finish();
		}
		else if("lskj.pubadd.dll".equals(dllcode)||
				"lskj.pubadd2.dll".equals(dllcode)||
				"lskj.pubadd3.dll".equals(dllcode)){
			Intent intent=null;
			// Parameter 3 set means edit: parameters 4 and 5 are the base key and value, 6 the
			// SQL, 9 and 10 the primary key name and value. Otherwise a new record is added, with
			// 4 and 5 as the union key and value.
			if(!TextUtils.isEmpty(mPList.get(2))){//编辑
				intent=new Intent(this,ListUpdateActivity.class);
				intent.putExtra("moduleId",mCurrentMenu.getDllpar1());
				intent.putExtra("hasedit",mCurrentMenu.getDllpar2());
				intent.putExtra("moduleName",mCurrentMenu.getMenuname());
				intent.putExtra("baseKey", mPList.get(3));
				intent.putExtra("baseValue", mPList.get(4));
				intent.putExtra("mDLLSql", mPList.get(5));
				intent.putExtra("baseMenuid",mModuleId);
				intent.putExtra("parmaryKey", mPList.get(8));//主键键名
				intent.putExtra("parmaryValue", mPList.get(9));//主键值
			}else {//新增
				intent=new Intent(this,ListAddActivity.class);
				intent.putExtra("moduleId",mCurrentMenu.getDllpar1());
				intent.putExtra("hasedit",mCurrentMenu.getDllpar2());
				intent.putExtra("moduleName",mCurrentMenu.getMenuname());
				intent.putExtra("unionKey", mPList.get(3));
				intent.putExtra("unionValue", mPList.get(4));
				intent.putExtra("mDLLSql", mPList.get(5));
			}
			startActivity(intent);
			finish();
		}else if("lskj.pubbrower.dll".equals(dllcode)){//打开网页
			// Parameter 1 must hold the page address.
			if(TextUtils.isEmpty(mPList.get(0))){
				Util.showToast("参数1为http开头的网页地址,检测到未配置");
				return;
			}
			Intent intent=new Intent(this,WebViewActivity.class);
			intent.putExtra("moduleName", mCurrentMenu.getMenuname());
			intent.putExtra("url",mPList.get(0));
			intent.putExtra("backflag", "1");//回退标志
			startActivity(intent);
			finish();
		}else if("lskj.baseaccraditation.dll".equals(dllcode)){//单据操作结合状态审批
			// Parameters 1, 2, 4 and 5 are required; parameter 3 is only the title shown.
			if(TextUtils.isEmpty(mPList.get(0))){//根据参数判断模块编号是否配置
				Util.showToast("参数1为模块编号,检测到未配置");
				return;
			}else if(TextUtils.isEmpty(mPList.get(1))){
				Util.showToast("参数2为审核单号,检测到未配置");
				return;
			}else if(TextUtils.isEmpty(mPList.get(3))){
				Util.showToast("参数4为审核步骤编号,检测到未配置");
				return;
			}else if(TextUtils.isEmpty(mPList.get(4))){
				Util.showToast("参数5为模块主键,检测到未配置");
				return;
			}
			Intent intent=null;
			intent=new Intent(this,BillOnlyCheckDetailActivity.class);
			intent.putExtra("moduleId", mPList.get(0));
			intent.putExtra("moduleName",mPList.get(2));
			intent.putExtra("stepCode", mPList.get(3));
			intent.putExtra("parmaryKey", mPList.get(4));
			intent.putExtra("parmaryValue", mPList.get(1));
			intent.putExtra("stepOver", "0");//是否跳过
			intent.putExtra("ifRefresh",mCurrentMenu.getIfrefresh());//是否刷新列表
			startActivity(intent);
			finish();
		}else if("lskj.pubaccraditation.dll".equals(dllcode)||"lskj.pubbillaccraditation.dll".equals(dllcode)){
			// Same checks as the branch above except parameter 5; the bill id comes from parameter
			// 2.
			if(TextUtils.isEmpty(mPList.get(0))){//根据参数判断模块编号是否配置
				Util.showToast("参数1为模块编号,检测到未配置");
				return;
			}else if(TextUtils.isEmpty(mPList.get(1))){
				Util.showToast("参数2为审核单号,检测到未配置");
				return;
			}else if(TextUtils.isEmpty(mPList.get(3))){
				Util.showToast("参数4为审核步骤编号,检测到未配置");
				return;
			}
			Intent intent=null;
			intent=new Intent(this,BillAuditDetailActivity.class);
			intent.putExtra("moduleid", mPList.get(0));
			intent.putExtra("modulename", mPList.get(2));
			intent.putExtra("stepcode", mPList.get(3));
			intent.putExtra("stepover", "0");
			intent.putExtra("isCard", "0");
			intent.putExtra("billid", mPList.get(1));
			intent.putExtra("ifRefresh", mCurrentMenu.getIfrefresh());//是否刷新列表
			startActivity(intent);
			finish();
		}else if("lskj.camera.dll".equals(dllcode)){//拍照
			if(TextUtils.isEmpty(mPList.get(0))){
				Util.showToast("参数1为主键值,检测到未配置");
				return;
			}
			// The activity stays open: the photo result arrives in onActivityResult, which starts
			// the upload.
			mPhotoValue=mPList.get(0);
			openCamera();
		}else if("lskj.pubbill.dll".equals(dllcode)){//开发中
			Intent intent=new Intent(this,BillListViewActivity.class);
			intent.putExtra("moduleId",mModuleId);
			intent.putExtra("moduleName",mCurrentMenu.getMenuname());
			Util.showToast("正在建设中...");
		}else if("lskj.pubbilldetail.dll".equals(dllcode)){//单据子表操作
			BillDetailModel blldModel=new BillDetailModel();
			blldModel.setDLLCoid(mPList.get(0));
			blldModel.setParentDLLCoid(mModuleId);
			blldModel.setBilldocumentId(mPList.get(1));
			// Empty numeric parameters become 0. Parameter 6 is cut at its first dot, so "12.50"
			// gives 12; other non-numeric text throws, and onLoaded shows the error toast.
			blldModel.setMxId(TextUtils.isEmpty(mPList.get(2))?0:Integer.parseInt(mPList.get(2)));
			blldModel.setProductId(mPList.get(3));
			blldModel.setIsView(TextUtils.isEmpty(mPList.get(4))?0:Integer.parseInt(mPList.get(4)));
			blldModel.setCodeCount(TextUtils.isEmpty(mPList.get(5))?0:Integer.parseInt(mPList.get(5).contains(".")?mPList.get(5).substring(0,mPList.get(5).indexOf(".")):mPList.get(5)));
			Intent intent=new Intent(this,BillDetailActivity.class);
			intent.putExtra("mModuleId",mModuleId);
			intent.putExtra("mModuleName",mPList.get(1));
			intent.putExtra("mBillDetailModel",blldModel);
			startActivity(intent);
			finish();
		}else if("lskj.sweepcode.dll".equals(dllcode)){//扫一扫
			Intent intent=new Intent(this,SweepCardDetailActivity.class);
			intent.putExtra("moduleName", mCurrentMenu.getMenuname());
			intent.putExtra("moduleId", mPList.get(0));
			intent.putExtra("objectid", mPList.get(1));
			intent.putExtra("purview","");// 扫描特定权限
			startActivity(intent);
			finish();
		}else if("lskj.pubpagedetail.dll".equals(dllcode)){//页签操作
			// The model is filled before validation; if parameter 1 or 2 is empty, only a toast is
			// shown and the model is dropped.
			TabPageModel tabPageModel=new TabPageModel();
			tabPageModel.setDLLCoid(mPList.get(0));//模块编号必须设置
			tabPageModel.setObjectId(mPList.get(1));//关联值
			tabPageModel.setFormText(mPList.get(2));
			tabPageModel.setDLLSql(mPList.get(3));
			if(TextUtils.isEmpty(mPList.get(0))){
				Util.showToast("未配置调用模块编号");
				return;
			}
			if(TextUtils.isEmpty(mPList.get(1))){
				Util.showToast("关联值不存在,请检查配置");
				return;
			}
			Intent intent=new Intent(this,TabPageItems.class);
			intent.putExtra("mModuleId",mModuleId);
			intent.putExtra("mModuleName",mPList.get(2));
			intent.putExtra("mTabPageModel",tabPageModel);
			startActivity(intent);
			finish();
		}
		else{
		  // Shows the name as configured, before lowercasing.
		  Util.showToast("未知模块"+dllName+",打开失败.");
		}
	}

	/**
	 * 初始化参数
	 */
	@SuppressLint("DefaultLocale")
	private List<String> initParamList() {
		// Resolves the ten menu parameters in order, adding exactly one output per input so
		// indices stay aligned with runActivity.
		List<String> paramTemp = new ArrayList<String>();
		List<String> paramList = new ArrayList<String>();
		paramTemp.add(mCurrentMenu.getDllpar1());
		paramTemp.add(mCurrentMenu.getDllpar2());
		paramTemp.add(mCurrentMenu.getDllpar3());
		paramTemp.add(mCurrentMenu.getDllpar4());
		paramTemp.add(mCurrentMenu.getDllpar5());
		paramTemp.add(mCurrentMenu.getDllpar6());
		paramTemp.add(mCurrentMenu.getDllpar7());
		paramTemp.add(mCurrentMenu.getDllpar8());
		paramTemp.add(mCurrentMenu.getDllpar9());
		paramTemp.add(mCurrentMenu.getDllpar10());
		for (String param : paramTemp) {
			// Both null and the text "null" become "".
			if("null".equals(param) || param == null){
				param = "";
			}
			// A parameter containing "@" is SQL: every "@" is removed, each brace placeholder is
			// replaced with that row field's value, single quotes doubled, and the query runs.
			// E.g. "@select n from t where id='{id}'" with id O'K runs "select n from t where
			// id='O''K'". The reply data becomes the value, or "" if the call fails.
			if(param.contains("@")) {// 判断当前参数是否含有SQL，如果有取SQL的执行结果
				String tempSQL = param.replace("@", "");
				List<String> params = Util.GetParamValue(tempSQL);
				for (String item : params) {
					String temp = item.replace("{", "").replace("}", "");
					tempSQL = tempSQL.replace(item, (JSON.parseObject(mRow).get(temp) + "").replace("'", "''"));
				}
				BaseResponse response = mHttpClient.execSQL(tempSQL);
				if(response.getSuccess()){
				   paramList.add(response.getData()+"");
				}else{
					paramList.add("");
				}
			}else if(param.contains("{")) {// 判断是否含有表达式，将表达式替换
				List<String> params = Util.GetParamValue(param);
				for (String item : params) {
					String temp = item.replace("{", "").replace("}", "");
					if (temp.toLowerCase().equals("loginid")) {
						param = param.replace(item, GlobalData.getUserId());
					} else if (temp.toLowerCase().equals("loginname")) {
						param = param.replace(item, GlobalData.getUserName());
					} else if (temp.toLowerCase().equals("pwd")) {
						param = param.replace(item, GlobalData.GetUserData(Constants.Password));
					} else if (temp.toLowerCase().equals("password")) {
						param = param.replace(item, GlobalData.GetUserData(Constants.Password));
					} else {
						param = param.replace(item, Util.getJSONData(JSONObject.parseObject(mRow),temp));
					}
				}
				paramList.add(param);
			}
		  else{
			paramList.add(param);
		  }
		}
        return  paramList;
	}

	private void runSqlWithProducre(){
		// For SQL actions, an actionsql containing "{longitude}" waits for a location fix and
		// later runs through the map tag (execSQL) instead of execRightMenu.
		if(mCurrentMenu.getActiontype()==0){
			if(!TextUtils.isEmpty(mCurrentMenu.getActionsql())&&mCurrentMenu.getActionsql().contains("{longitude}")){
				initLocation();
			}
			else{
				new ActionTask(RightMenuActivity.this, "数据处理中...").execute(HANDLE_SQL);
			}

		}else{
			new ActionTask(RightMenuActivity.this, "数据处理中...").execute(HANDLE_PRODURE);
		}
	}

	/**
	 * 初始化百度定位
	 */
	private void initLocation() {
		// A new client is created and started on each call; loadLocCity stops it after the first
		// usable fix. The scan span of 1000 ms requests repeated fixes until then.
		mLocationClient = new LocationClient(this);     //声明LocationClient类
		mLocationClient.registerLocationListener(myListener );    //注册监听函数
		//设置配置参数的包
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度。Battery_Saving为低功耗模式，Device_Sensors仅限用设备定位，需要(S)AGPS打开的情况下有效
		option.setScanSpan(1000);
		option.setCoorType("bd09ll");  //可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		option.setOpenGps(true);  //可选，默认false,设置是否使用gps
		option.setLocationNotify(true); //可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。 //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

    /**
     * 定位位置获取成功或者失败后，取消定位，执行数据库写入
     * @param cityD
      */
    public void loadLocCity(City cityD) {
		// Stopped first so later fixes do not launch the SQL again.
		mLocationClient.stop();
		mActionSQL=mCurrentMenu.getActionsql();
		// Coordinates are inserted as Java's decimal text, e.g. longitude 116.4 replaces
		// "{longitude}" with "116.4".
		mActionSQL= mActionSQL.replace("{longitude}",""+cityD.lon)
				.replace("{latitude}",""+cityD.lat)
				.replace("{mapaddress}",cityD.address);
		new ActionTask(this, "数据处理中...").execute(HANDLE_Map);
	}

	/**
	 * 打开行数据中的网址
	 */
	private View.OnClickListener handleWWWListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set to the field value in initalize.
			String url = (String) v.getTag();
			if(!TextUtils.isEmpty(url)){
				Util.openBrowserUrl(context,url);
			}else{
				Util.showToast("抱歉，网址不能为空");
			}
		}
	};

	/**
	 * 打开相机
	 */
	private void openCamera() {
		String status = Environment.getExternalStorageState();
		// The photo is written to external storage, so nothing happens unless it is mounted.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Util.showToast("SD不可用");// 判断存储是否可用
			return;
		}
        // 创建头像目录
		File file = new File(Constants.MyAvatarDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
			// The file is named by the current time down to the second, with a .jpg suffix, at the
			// storage root.
			tempFileName=Environment.getExternalStorageDirectory()+"/"+ format.format(new Date()) + ".jpg";
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			tempFile= new File(tempFileName);
			Uri uri;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this, "com.camera.fileProvider", tempFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				uri=Uri.fromFile(tempFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
		} catch (Exception ex) {
			Util.showToast("请打开相机权限");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera request is handled; a cancelled capture adds nothing and uploads
		// nothing.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String createtime=format.format(new Date());
			File avatarFile=new File(tempFileName);
			FileModel fileModel=new FileModel();
			fileModel.setCreateTime(createtime);
			fileModel.setCreatorName(GlobalData.getUserName());
			fileModel.setFileName(avatarFile.getName());
			// Size is the file length in bytes, as text.
			fileModel.setFileSize(avatarFile.length()+"");
			fileModel.setFileUrl(tempFileName);
			mFileAddTabs.add(fileModel);
			// The upload's reply reaches onLoaded, which shows the success or error dialog.
			new ActionTask(RightMenuActivity.this).execute(mFileUpload);
			break;
		}
	}

	/**
	 * 定位结果监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Network, GPS and offline fixes are handled the same way. Failing those, stored
			// coordinates under "ls_lat"/"ls_lon" are used when "ls_lat" is set, with 0 for an
			// empty longitude. Three error types are only logged, and any other outcome leaves the
			// client started.
			if(location.getLocType()==BDLocation.TypeNetWorkLocation){//网络定位成功
				City cityD= new City(location.getCityCode(),location.getCity(),null);
				cityD.lat=location.getLatitude();
				cityD.lon=location.getLongitude();
				cityD.address=location.getAddrStr();
				loadLocCity(cityD);
			}
			else if(location.getLocType()==BDLocation.TypeGpsLocation){//gps定位成功
				City cityD= new City(location.getCityCode(),location.getCity(),null);
				cityD.lat=location.getLatitude();
				cityD.lon=location.getLongitude();
				cityD.address=location.getAddrStr();
				loadLocCity(cityD);
			}
			else if(location.getLocType()==BDLocation.TypeOffLineLocation){//离线定位成功
				City cityD= new City(location.getCityCode(),location.getCity(),null);
				cityD.lat=location.getLatitude();
				cityD.lon=location.getLongitude();
				cityD.address=location.getAddrStr();
				loadLocCity(cityD);
			}else if(!TextUtils.isEmpty(GlobalData.GetUserData("ls_lat"))){
				City city=new City(location.getCityCode(),location.getCity(),null);
				city.lat=TextUtils.isEmpty(GlobalData.GetUserData("ls_lat"))==true?0
						:Double.parseDouble(GlobalData.GetUserData("ls_lat"));
				city.lon=TextUtils.isEmpty(GlobalData.GetUserData("ls_lon"))==true?0
						:Double.parseDouble(GlobalData.GetUserData("ls_lon"));
				city.address=GlobalData.GetUserData("ls_address");
				loadLocCity(city);
			}
			else if (location.getLocType() == BDLocation.TypeServerError) {
				System.err.println("AttendanceActivity.MyLocationListener.onReceiveLocation->服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				System.err.println("AttendanceActivity.MyLocationListener.onReceiveLocation->网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				System.err.println("AttendanceActivity.MyLocationListener.onReceiveLocation->无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
		}
	}

}
