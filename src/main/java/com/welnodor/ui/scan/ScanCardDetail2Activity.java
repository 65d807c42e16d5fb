/*
 * Hosts one ScanCardListFragment for records already fetched by key and value, and forwards the
 * header buttons to it. onCreate reads the intent extras and wires the buttons in initView.
 * setTabSelection(1) then reuses a fragment already in main_Container or adds a new one with the
 * extras as arguments. The header scan and select buttons are handed to the fragment, and their
 * clicks call its openScan and selectAll.
 */
package com.welnodor.ui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.welnodor.R;
import com.welnodor.util.Util;

/**
* @msg:
* 从列表进入，已经是按照key，value查询出来的所有数据
*/
public class ScanCardDetail2Activity extends FragmentActivity implements View.OnClickListener {
	private String mModuleId;// 模块
	private String mModuleName; // 模块名字
	private String mPurview;
	private String mKey;
	private String mValue;
	//以下模块扫码需要的参数
	private String mTabId;
	private String mTabName;
	
	/**
	 * Only forwarded to the fragment in its arguments.
	 */
	private String guid;
	
	/**
	 * Labelled with the tab name when one is given.
	 */
	private Button mScanButton;//扫码按钮
	
	//头部3个按钮
	private Button mMainBackButton;//返回上级按钮
	private Button mMainScanButton;//扫码按钮
	private Button mMainSelectButton;//全选按钮
	
	
	/**
	 * Set in setTabSelection, either found in main_Container or newly created. onClick uses it.
	 */
	private ScanCardListFragment mScanFragment;
	
	private FragmentManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_detail2);

		Intent intent = getIntent();
		mModuleId = intent.getStringExtra("moduleid");
		mModuleName = intent.getStringExtra("modulename");
		mPurview = intent.getStringExtra("purview");
		mKey = intent.getStringExtra("key");
		mValue = intent.getStringExtra("value");
		mTabId = intent.getStringExtra("tabid");
		mTabName = intent.getStringExtra("tabname");
		
		guid = intent.getStringExtra("guid");
		
		mManager = getSupportFragmentManager();

		initView();
		// Must run after initView, because the fragment receives the header buttons.
		setTabSelection(1);

	}

	@Override
	public void onClick(View v) {
		try {
			// Any exception from the fragment calls is shown as a toast instead of escaping.
			switch (v.getId()) {
			case R.id.detail_btn_back:
				onBackPressed();
				break;
			case R.id.detail_btn_scan:
				//包含一个按钮：扫码
				mScanFragment.openScan();
				break;
			case R.id.detail_btn_select:
				// The current label goes to selectAll, and the string it returns becomes the new
				// label.
				String buttonContent = (mMainSelectButton.getText() + "");
				mMainSelectButton.setText(mScanFragment.selectAll(buttonContent));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}


	
	private void initView() {
		//有且只有一个按钮：扫码
		mScanButton = (Button) findViewById(R.id.detail_tab_btn_scan);
		mScanButton.setOnClickListener(this);
		if(!TextUtils.isEmpty(mTabName)){
			mScanButton.setText(mTabName);
		}
		//头部
		mMainBackButton = (Button) findViewById(R.id.detail_btn_back);
		mMainScanButton = (Button) findViewById(R.id.detail_btn_scan);
		mMainSelectButton = (Button) findViewById(R.id.detail_btn_select);
		mMainBackButton.setOnClickListener(this);
		mMainScanButton.setOnClickListener(this);
		mMainSelectButton.setOnClickListener(this);
	}
	
	private void clearSelection() {
	}

	/**
	 * 设置TAB位置选择
	 * @param index TAB标签的下标
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = mManager.beginTransaction();
		hideFragments(transaction);
		Bundle mScanFragmentBundle=new Bundle();
		mScanFragmentBundle.putString("moduleid", mModuleId);
		mScanFragmentBundle.putString("modulename", mModuleName);
		mScanFragmentBundle.putString("purview", mPurview);
		mScanFragmentBundle.putString("tabid", mTabId);
		mScanFragmentBundle.putString("key", mKey);
		mScanFragmentBundle.putString("value", mValue);
		mScanFragmentBundle.putString("guid", guid);
		switch (index) {
		case 1:
			// After the activity is recreated, the manager may already hold the fragment in
			// main_Container. Reusing it and reattaching the buttons avoids adding a second copy.
			if (mScanFragment == null && mManager.findFragmentById(R.id.main_Container) instanceof ScanCardListFragment) {
				mScanFragment = (ScanCardListFragment) mManager.findFragmentById(R.id.main_Container);
				mScanFragment.setSelectButton(mMainSelectButton);
				mScanFragment.setScanButton(mMainScanButton);
				mMainBackButton.setVisibility(View.GONE);
				mMainScanButton.setVisibility(View.VISIBLE);
				mMainSelectButton.setText("全选");
			}
			if (mScanFragment == null) {
				mScanFragment = new ScanCardListFragment();
				mScanFragment.setArguments(mScanFragmentBundle);
				mScanFragment.setSelectButton(mMainSelectButton);
				mScanFragment.setScanButton(mMainScanButton);
				transaction.add(R.id.main_Container, mScanFragment);
				//头部设置值
				mMainBackButton.setVisibility(View.GONE);
				mMainScanButton.setVisibility(View.VISIBLE);
				mMainSelectButton.setText("全选");
			} else {
				// A fragment hidden by hideFragments in this same transaction is shown again here.
				transaction.show(mScanFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null before the first fragment exists, so nothing is hidden on the first call.
		if (mScanFragment != null) {
			transaction.hide(mScanFragment);
		}
	}
	 
}
