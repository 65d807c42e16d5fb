/*
 * Hosts two tabs for one bill, a main fragment and a detail list fragment, in one container and
 * switches between them by hiding and showing. onCreate copies the intent extras into fields,
 * recovers any fragments already attached under the tags "main" and "list", and selects the first
 * tab. Each setTabSelection call hides both fragments, recolours the two buttons, then either adds
 * the chosen fragment with a bundle of the extras on its first use or shows the existing one. All
 * steps go into one transaction committed at the end.
 */
package com.welnodor.ui.billAudit.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.welnodor.R;
import com.welnodor.util.Util;

/**
 * 审批流程详情
 */
public class BillAuditDetailCardActity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager mManager;

	private BillAuditDetailMainFragment mMainFragment;
	private BillAdutiDetailListFragment mListFragment;

	private Button mMainButton;
	private Button mListButton;

	private String mModuleId;
	private String mModuleName;
	private String mStepGroup;
	private String mStepCode; // 步骤标识

	/**
	 * Overwritten in onCreate; getStringExtra gives null when the intent has no "isCard" extra.
	 */
	private String mIsCard = "0"; // 是否card模式

	private String mBillId; // 单据ID

	private String mStepOver; // 步骤是否完成
	
	private int mIfRefresh; // 是否需要刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_detail);

		Intent intent = this.getIntent();
		mModuleId = intent.getStringExtra("moduleid"); // 步骤模块ID
		mModuleName = intent.getStringExtra("modulename"); // 模块名称
		mStepGroup = intent.getStringExtra("stepgroup"); // 步骤分组
		mStepCode = intent.getStringExtra("stepcode"); // 步骤ID
		mBillId = intent.getStringExtra("billid"); // 单据ID
		mIsCard = intent.getStringExtra("isCard"); // 是否card模型
		mStepOver = intent.getStringExtra("stepover"); // 步骤是否完成
		// Defaults to 0 when the extra is missing.
		mIfRefresh = intent.getIntExtra("ifRefresh",0); // 是否需要刷新
		
		mManager = getSupportFragmentManager();
		// After recreation, fragments restored by the manager are found here and reused, so they
		// are not added a second time.
		mMainFragment = (BillAuditDetailMainFragment) mManager.findFragmentByTag("main");
		mListFragment = (BillAdutiDetailListFragment) mManager.findFragmentByTag("list");

		// 初始化按钮
		initView();

		// The main tab is always the first one shown.
		setTabSelection(0);
	}

	/**
	 * 隐藏碎片
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// A fragment not yet created is skipped, so the first selection hides nothing.
		if (mMainFragment != null) {
			transaction.hide(mMainFragment);
		}

		if (mListFragment != null) {
			transaction.hide(mListFragment);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mMainButton = (Button) findViewById(R.id.detail_tab_btn_main);
		mListButton = (Button) findViewById(R.id.detail_tab_btn_list);
		mMainButton.setOnClickListener(this);
		mListButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.detail_tab_btn_main:
				setTabSelection(0);
				break;
			case R.id.detail_tab_btn_list:
				setTabSelection(1);
				break;
			default:

				break;
			}
		} catch (Exception e) {
			Util.showToast(e.getMessage());
		}
	}

	/**
	 * 设置TABS
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = mManager.beginTransaction();

		// 事务开始状态必须是隐藏
		hideFragments(transaction);

		// Rebuilt on each call but only attached to a fragment being created, so existing
		// fragments keep their first arguments.
		Bundle bundle = new Bundle();
		bundle.putString("moduleid", mModuleId);
		bundle.putString("modulename", mModuleName);
		bundle.putString("stepgroup", mStepGroup);
		bundle.putString("stepcode", mStepCode);
		bundle.putString("billid", mBillId); // 单据ID

		bundle.putString("isCard", mIsCard);
		bundle.putString("stepover", mStepOver);
		bundle.putInt("ifRefresh", mIfRefresh);

		switch (index) {
		case 0:
			mMainButton
					.setBackgroundResource(R.drawable.button_corner_left_white);
			mMainButton.setTextColor(getResources().getColor(
					R.color.scan_title));

			mListButton
					.setBackgroundResource(R.drawable.button_corner_right_blue);
			mListButton.setTextColor(getResources().getColor(R.color.white));

			if (mMainFragment == null) {
				mMainFragment = new BillAuditDetailMainFragment();
				mMainFragment.setArguments(bundle);

				transaction.add(R.id.main_Container, mMainFragment, "main");
			} else {
				// 刷新
				mMainFragment.onResume();
				transaction.show(mMainFragment);
			}
			break;

		case 1:
			mMainButton
					.setBackgroundResource(R.drawable.button_corner_left_blue);
			mMainButton.setTextColor(getResources().getColor(R.color.white));

			mListButton
					.setBackgroundResource(R.drawable.button_corner_right_white);
			mListButton
					.setTextColor(getResources().getColor(R.color.scan_title));

			if (mListFragment == null) {
				mListFragment = new BillAdutiDetailListFragment();
				mListFragment.setArguments(bundle);
				transaction.add(R.id.main_Container, mListFragment, "list");
			} else {
				transaction.show(mListFragment);
			}
			break;
		}
		// Commits the hide, add or show steps together.
		transaction.commit();
	}
}
