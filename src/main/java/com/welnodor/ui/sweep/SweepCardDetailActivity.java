/*
 * Hosts a detail screen with a main form fragment and a scan list fragment that the tab buttons
 * show or hide, and brings up the RFID and 2D barcode readers on request. Intent extras are copied
 * into fields and packed into each fragment's arguments. setKeyValue and setDetailMenuCode feed
 * the scan list, so they should run before the scan tab is opened. Reader start-up runs in
 * AsyncTasks, which hand their results to the scan list and load the beep sounds. Back navigation
 * asks first whenever the scan list reports unsaved codes.
 */
package com.welnodor.ui.sweep;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rscja.deviceapi.RFIDWithUHF;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import com.welnodor.R;
import com.welnodor.ui.scan.ScanDeviceHost;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;

import java.util.HashMap;

/**
 * Through ScanDeviceHost, fragments reach the two reader fields, which stay null until
 * InitRFIDTask or InitBarCodeTask assigns them.
 */
public class SweepCardDetailActivity extends FragmentActivity implements View.OnClickListener, ScanDeviceHost {

	private Button mMainButton;
	private Button mMainBackButton;
	private Button mMainScanButton;
	private Button mMainSelectButton;
	private Button mScanButton;
	private Button mScan2Button;
	private SweepCardMainFragment mMainFragment;
	private SweepCardListFragment mScanFragment;
	private FragmentManager mManager;
	/**
	 * Menu mode taken from the intent: "3" keeps the second scan tab, and "4" and "6" send the
	 * scan tab to indexes 3 and 4.
	 */
	private String mMenuMode;
	private String mModuleId;
	private String mModuleName;
	private String mPurview;
	private String mObjectID;
	/**
	 * mValue starts as the intent extra. While it is empty the scan tab refuses to open, and
	 * changing it through setKeyValue drops the scan list.
	 */
	private String mKey;
	private String mValue;
	private int mCurrentIndex = 0;
	private String mTabName;
	private String mTabName2;
	/**
	 * Null until setDetailMenuCode runs. It becomes the scan list's "moduleid" argument in place
	 * of mModuleId.
	 */
	private String mDetailModuleId;
	private String shownum;
	private SoundPool soundPool;
	/**
	 * Keys 1 and 2 map to SoundPool sample ids that initSound fills in. playSound looks samples up
	 * by these keys.
	 */
	HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	private float volumnRatio;
	private AudioManager am;
	public RFIDWithUHF mReader = null;
	public Barcode2DWithSoft mBarcodeReader=null;

	@Override
	public RFIDWithUHF reader() {
		return mReader;
	}

	@Override
	public Barcode2DWithSoft barcodeReader() {
		return mBarcodeReader;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored after a configuration change: setTabSelection adds them again,
		// so none shows twice.
		super.onCreate(null);
		setContentView(R.layout.activity_sweep_detail);
		Intent intent = getIntent();
	    mModuleId = intent.getStringExtra("moduleId");
	    mModuleName = intent.getStringExtra("moduleName");
	    mPurview=intent.getStringExtra("purview");
	    mMenuMode=intent.getStringExtra("menumode");
	    mKey=intent.getStringExtra("key");
	    mValue=intent.getStringExtra("value");
	    mObjectID=intent.getStringExtra("objectid");
	    shownum=intent.getStringExtra("shownum");
		mManager = getSupportFragmentManager();
		
		initView();
		setTabSelection(0);
	}
	
	/**
	 * The reader instance is fetched only while the field is null. A failed fetch leaves it null,
	 * so no task starts.
	 */
	public void InitBarCodeTask(){
		if(mBarcodeReader==null){
			try{
			mBarcodeReader=Barcode2DWithSoft.getInstance();
			} catch (Exception ex) {
		    	Log.i("asdsdsa", "dsadsa");
		    }
		}
		if(mBarcodeReader!=null){
			// The scan list must already exist, because the background step attaches its
			// ScanCallback after a successful open.
			new InitBarcodeTask().execute();
		}
	}
	/**
	 * Same pattern as the barcode reader: any exception from getInstance is swallowed, and the
	 * task runs only when an instance was obtained.
	 */
	public void InitRFIDTask() {
		if(mReader==null)
	    {
		    try{
		    mReader = RFIDWithUHF.getInstance();
		    }catch(Exception ex){

		    }
	    }
		if(mReader!=null)
          new InitTask().execute();
    }
	
	public void destoryPrint(){
		if(mScanFragment!=null){
			mScanFragment.destoryPrint();
		}
	}
	
	/**
	 * A spinner shows before init, init runs off the UI thread, and the result comes back on the
	 * UI thread. Sounds are loaded only here, and only when the scan list exists, so playSound
	 * needs this task to have finished first.
	 */
	@SuppressWarnings("deprecation")
	public class InitTask extends AsyncTask<String, Integer, Boolean> 
	{
		ProgressDialog mypDialog;
		@Override
		protected Boolean doInBackground(String... params) 
		{
			return mReader.init();
		}		
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			// The dialog is closed before the fragment check, so the spinner goes away even when
			// no scan list exists.
			mypDialog.cancel();
		    if(mScanFragment!=null){
		    	initSound();
		    	mScanFragment.StartRFID(result);
		    }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mypDialog=new ProgressDialog(SweepCardDetailActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);      
            mypDialog.setMessage("正在初始化RFID扫码...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
		}
 
	}
	
	@SuppressWarnings("deprecation")
	public class InitBarcodeTask extends AsyncTask<String, Integer, Boolean> 
	{
		ProgressDialog mypDialog;
		@Override
		protected Boolean doInBackground(String... params) 
		{
			boolean result=false;
			if(mBarcodeReader!=null){
				result=mBarcodeReader.open(SweepCardDetailActivity.this);
				if(result){
					// The scan callback is attached only after open succeeds. A false result goes
					// to StartScan unchanged.
					mBarcodeReader.setScanCallback(mScanFragment.ScanCallback);
				}
				return result;
			}else{
				return false;
			}
			
		}		
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			mypDialog.cancel();
		    if(mScanFragment!=null){
		    	mScanFragment.StartScan(result);
		    }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mypDialog=new ProgressDialog(SweepCardDetailActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);      
            mypDialog.setMessage("正在初始化二维码扫描...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
		}
 
	}
	
	/**
	 * Example: with 2 unsaved codes a dialog appears. Choosing save keeps the activity open, and
	 * choosing cancel releases the print resources and finishes. With 0 unsaved codes it releases
	 * them and goes back at once.
	 */
	public void onBackPressed() { 
		int x=0;
		if(mScanFragment!=null){
			x=mScanFragment.getUnSave();
		}
		if(x>0){
			IosAlert.Alert(SweepCardDetailActivity.this, "系统提示", "发现有"+String.valueOf(x)+"个条码未保存?", "保存", new IosAlert.OnAlertViewClickListener() {
				
				@Override
				public void OnAlertViewClick() {
					if(mScanFragment!=null){
						mScanFragment.SaveScan();
					}
				}
			},new String[]{"取消"}, new IosAlert.OnAlertViewClickListener[]{
				new IosAlert.OnAlertViewClickListener(){

					@Override
					public void OnAlertViewClick() {
						destoryPrint();
						SweepCardDetailActivity.this.finish();
					}
					
				}
			});
		}else{
			destoryPrint();
			super.onBackPressed();
		}
	}
	
	private void initView() {
		mMainButton=(Button)findViewById(R.id.detail_tab_btn_main);
		mScanButton=(Button)findViewById(R.id.detail_tab_btn_scan);
		mScan2Button=(Button)findViewById(R.id.detail_tab_btn_scan2);
		
		
		mMainButton.setOnClickListener(this);
		mScanButton.setOnClickListener(this);
		mScan2Button.setOnClickListener(this);
		// Outside mode "3", the second scan tab is hidden and the first takes the right-rounded
		// background, so the two remaining tabs look like one segmented control.
		if(!"3".equals(mMenuMode)){
			mScan2Button.setVisibility(View.GONE);
			// Width 0 with weight 1 makes the scan button share the row evenly with the main
			// button.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(0, 1, 1, 1);
			mScanButton.setLayoutParams(params);
			mScanButton.setBackgroundResource(R.drawable.button_corner_right_blue);
		}
		
		mMainBackButton=(Button)findViewById(R.id.detail_btn_back);
		mMainScanButton=(Button)findViewById(R.id.detail_btn_scan);
		mMainSelectButton=(Button)findViewById(R.id.detail_btn_select);
		mMainBackButton.setOnClickListener(this);
		mMainScanButton.setOnClickListener(this);
		mMainSelectButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any exception in a handler ends up as a toast. For example, the scan or select button
		// throws before any scan list exists because mScanFragment is still null.
		try {
		switch (v.getId()) {
	case R.id.detail_btn_back:
		onBackPressed();
		break;
	case R.id.detail_btn_scan:
			mScanFragment.openScan();
		break;
	case R.id.detail_btn_select:
			// The button's current label picks the action. The main tab sets the save label, and
			// the scan tabs set the select-all label. selectAll returns the next label, which
			// toggles between select-all and invert.
			String select = mMainSelectButton.getText()+"";
			if("保存".equals(select)){
				mMainFragment.saveData();
			}else if("全选".equals(select) || "反选".equals(select)){
				String text = mScanFragment.selectAll(select);
				mMainSelectButton.setText(text);
			}
		break;
	case R.id.detail_tab_btn_main:
		mMainBackButton.setVisibility(View.VISIBLE);
		mMainScanButton.setVisibility(View.GONE);
		mMainSelectButton.setText("保存");
		
		mMainButton.setBackgroundResource(R.drawable.button_corner_left_white);
		mMainButton.setTextColor(getResources().getColor(R.color.scan_title)); 
		if("3".equals(mMenuMode))
		{
			mScanButton.setBackgroundResource(R.drawable.button_center_blue);
			mScanButton.setTextColor(getResources().getColor(R.color.white)); 
			mScan2Button.setBackgroundResource(R.drawable.button_corner_right_blue);
			mScan2Button.setTextColor(getResources().getColor(R.color.white)); 
		}else
		{
			mScanButton.setBackgroundResource(R.drawable.button_corner_right_blue);
			mScanButton.setTextColor(getResources().getColor(R.color.white)); 
		}
		mCurrentIndex = 0;
		setTabSelection( 0);
		break;
	case R.id.detail_tab_btn_scan:
		// The scan tab is blocked until a non-empty value has been set through setKeyValue or the
		// intent.
		if(TextUtils.isEmpty(mValue)){
			Util.showToast("请先查询数据在操作明细！");
			break;
		}
		mMainBackButton.setVisibility(View.GONE);
		mMainScanButton.setVisibility(View.VISIBLE);
		mMainSelectButton.setText("全选");
		mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
		mMainButton.setTextColor(getResources().getColor(R.color.white)); 
		
		if("3".equals(mMenuMode))
		{
			mScanButton.setBackgroundResource(R.drawable.button_center_white);
			 mScanButton.setTextColor(getResources().getColor(R.color.scan_title)); 
			 mScan2Button.setBackgroundResource(R.drawable.button_corner_right_blue);
			 mScan2Button.setTextColor(getResources().getColor(R.color.white)); 
		}
		else
		{
			mScanButton.setBackgroundResource(R.drawable.button_corner_right_white); 
		    mScanButton.setTextColor(getResources().getColor(R.color.scan_title)); 
		}
		
		// Modes "4" and "6" select indexes 3 and 4. setTabSelection shows the scan list for
		// those as well.
		if("4".equals(mMenuMode)){
			mCurrentIndex = 3;
			setTabSelection(3);
		}else if("6".equals(mMenuMode)){
			mCurrentIndex = 4;
			setTabSelection(4);
		}else{
			mCurrentIndex = 1;
			setTabSelection(1);
		}
		break;
	case R.id.detail_tab_btn_scan2:
		mMainBackButton.setVisibility(View.GONE);
		mMainScanButton.setVisibility(View.VISIBLE);
		mMainSelectButton.setText("全选");
		mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
		mMainButton.setTextColor(getResources().getColor(R.color.white)); 
		mScanButton.setBackgroundResource(R.drawable.button_center_blue);
		mScanButton.setTextColor(getResources().getColor(R.color.white)); 
		mScan2Button.setBackgroundResource(R.drawable.button_corner_right_white);
		mScan2Button.setTextColor(getResources().getColor(R.color.scan_title)); 
		mCurrentIndex = 2;
		setTabSelection(2);
		break;
	default:
		break;
		}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	/**
	 * Fragments are created once with the current arguments and then only shown or hidden; a new
	 * order from setKeyValue drops the scan list, so that it is built again for that order. The
	 * scan list runs on the detail module that setDetailMenuCode names.
	 */
	private void setTabSelection(int index) {
			clearSelection();
			// 开启一个Fragment事务
			FragmentTransaction transaction = mManager.beginTransaction();
			// 隐藏所有Fragment
			hideFragments(transaction);
			// A new bundle is built on every call, but a fragment reads it only when it is first
			// created. Index 2 has no case below, so it just hides both fragments.
			Bundle bundle = new Bundle();
			bundle.putString("moduleid", mModuleId);
			bundle.putString("modulename", mModuleName);
			bundle.putString("purview", mPurview);
			bundle.putString("key", mKey);
			bundle.putString("value", mValue);
			bundle.putString("objectid", mObjectID);
			bundle.putString("menumode", mMenuMode);
			bundle.putString("shownum", shownum);
			switch (index) {
			case 0:
				mMainSelectButton.setVisibility(View.INVISIBLE);
				if (mMainFragment == null) {
					mMainFragment = new SweepCardMainFragment();
					mMainFragment.setArguments(bundle);
					transaction.add(R.id.main_Container, mMainFragment);
				} else {
					// onResume is called directly so the main form reloads before refreshScanData
					// runs and the fragment is shown.
					mMainFragment.onResume();
					mMainFragment.refreshScanData();
					transaction.show(mMainFragment);
				}
				break;
			case 1:
			case 3:
			case 4:
				// The scan list overrides three entries: its title comes from the scan tab's text,
				// its module comes from mDetailModuleId, and its tab id is fixed at "1".
				bundle.putString("modulename", mScanButton.getText() + "");
				bundle.putString("tabid", "1");
				bundle.putString("moduleid", mDetailModuleId);
				mMainSelectButton.setVisibility(View.VISIBLE);
				if (mScanFragment == null) {
					mScanFragment = new SweepCardListFragment();
					mScanFragment.setArguments(bundle);
					mScanFragment.setSelectButton(mMainSelectButton);
					mScanFragment.setScanButton(mMainScanButton);
					transaction.add(R.id.main_Container, mScanFragment);
					
					// This styling runs only when the scan list is first created. Later visits
					// keep whatever styling the click handler set.
					mMainBackButton.setVisibility(View.GONE);
					mMainScanButton.setVisibility(View.VISIBLE);
					mMainSelectButton.setText("全选");
					mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
					mMainButton.setTextColor(getResources().getColor(R.color.white)); 
					mScanButton.setBackgroundResource(R.drawable.button_corner_right_white); 
				    mScanButton.setTextColor(getResources().getColor(R.color.scan_title)); 
				} else {
					mScanFragment.refreshScanData();
					transaction.show(mScanFragment);
				} 
				break;
			 
			default:
				break;
			}
			// commit queues the transaction, so the fragments change after this method returns,
			// not inside it.
			transaction.commit();
	}
	private void clearSelection() {

	}
	private void hideFragments(FragmentTransaction transaction) {
		if (mMainFragment != null) {
			transaction.hide(mMainFragment);
		}
		if (mScanFragment != null) {
			transaction.hide(mScanFragment);
		}
	}
	public void setKey(String key){
		mKey = key;
	}
	
	/**
	 * TextUtils.equals treats two nulls as equal. Example: going from "A" to "B" removes the scan
	 * list and nulls the field, so the next scan tab builds a new one with "B". Setting "A" again
	 * keeps it.
	 */
	public void setKeyValue(String value){
		if(mScanFragment!=null && !TextUtils.equals(value, mValue)){
			mManager.beginTransaction().remove(mScanFragment).commit();
			mScanFragment=null;
		}
		mValue = value;
	}
	
	/**
	 * Read only when the scan list is created, so a later call has no effect on a scan list that
	 * already exists.
	 */
	public void setDetailMenuCode(String moduleCode){
		mDetailModuleId=moduleCode;
	}
	
	public void setButtonText(String text){
		mScanButton.setText(text);
	}
	
	public void setButtonText2(String text){
		mScan2Button.setText(text);
	}
	/**
	 * Maps the menu mode to a tab index: "5" gives 3, "7" gives 0, and every other mode, "2"
	 * included, gives 1.
	 */
	private int getTabSelection()
	{
		int index=1;
		if("2".equals(mMenuMode))
		{
			index=1;
		}
		else if("5".equals(mMenuMode))
		{
			index=3;
		}
		else if("7".equals(mMenuMode))
		{
			index=0;
		}
		return index;
	}
	
	@SuppressWarnings("deprecation")
	private void initSound(){
		// Each call builds a new pool of up to 10 streams and reloads both samples: key 1 for the
		// beep and key 2 for the error sound.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundMap.put(1, soundPool.load(this, R.raw.barcodebeep, 1));
		soundMap.put(2, soundPool.load(this, R.raw.serror, 1)); 
		am = (AudioManager)this.getSystemService(SweepCardDetailActivity.this.AUDIO_SERVICE);		
	}
	
	public void playSound(int sound) {
		// The max is a float, so the division is fractional. Example: volume 6 of 15 gives a ratio
		// of 0.4 for both channels.
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumnRatio = am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;
		try{
			// A key other than 1 or 2 returns null, and unboxing it throws. The exception is
			// caught here, so no sound plays.
			soundPool.play(soundMap.get(sound), volumnRatio, volumnRatio, 1, 0, 1);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// hardware scan trigger keys
		if ((keyCode == 139 || keyCode == 280) && event.getRepeatCount() == 0) {
			if(mBarcodeReader!=null){
				if(mScanFragment!=null){
					// A scan starts only when both the barcode reader and the scan list exist. The
					// callback is then set again so results go to the current scan list.
					mBarcodeReader.scan();
					mBarcodeReader.setScanCallback(mScanFragment.ScanCallback);
				}
			}
		}
		// The key event is always passed on to the superclass, so the back key and other keys keep
		// their default handling.
		return super.onKeyDown(keyCode, event);
	}
	 
}
