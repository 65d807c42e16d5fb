/*
 * Works through a background ActionTask. The first call loads the module's sweep settings, and
 * each search loads one record by the entered number. onActionChanges does the network work and
 * returns the action's tag only on success. onLoaded then pushes tab names, detail module, key and
 * key value to the host, or toasts the server tip. Searches depend on the init call, because the
 * record's column names come from the settings.
 */
package com.welnodor.ui.sweep;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.entities.BaseResponse;
import com.welnodor.model.SweepMainModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.main.BaseFragment;
import com.welnodor.util.Util;

/**
 * 扫码工单主页：读取工单设置（getsweepmaininfo），按扫到或输入的工单号查出工单（getsweepmaindata），
 * 把主键、主键值、明细模块和页签名交给 SweepCardDetailActivity。
 */
public class SweepCardMainFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Tags passed to ActionTask and returned by onActionChanges; a null return means the request
	 * failed.
	 */
	private final String mInit = "mInit", mSearch = "mSearch";
	private MainHttpClient mHttpClient = new MainHttpClient();
	/**
	 * Keeps the last response so onLoaded can show its tip after a failure.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private SweepMainModel mMainInfo;
	private JSONObject mRecord;
	private String mModuleId;
	private EditText mSearchText;
	private TextView mInfoText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sweep_main, container, false);
		// The fragment must be created with an arguments Bundle; this module id feeds both server
		// calls.
		mModuleId = getArguments().getString("moduleid");
		mSearchText = (EditText) view.findViewById(R.id.sweep_search_txt);
		mInfoText = (TextView) view.findViewById(R.id.sweep_info_txt);
		view.findViewById(R.id.sweep_search_btn).setOnClickListener(this);
		new ActionTask(getActivity()).execute(mInit);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(mSearchText.getText())) {
			Util.showToast("请扫描或输入工单号");
			return;
		}
		new ActionTask(getActivity()).execute(mSearch, mSearchText.getText().toString());
	}

	@Override
	public String onActionChanges(String... params) {
		if (mInit.equals(params[0])) {
			mResponse = mHttpClient.getSweepMainInfo(mModuleId);
			if (mResponse.getSuccess()) {
				// The data is turned into text and parsed again into the settings model.
				mMainInfo = JSON.parseObject(mResponse.getData() + "", SweepMainModel.class);
				return mInit;
			}
		} else if (mSearch.equals(params[0])) {
			mResponse = mHttpClient.getSweepMainData(mModuleId, params[1]);
			if (mResponse.getSuccess()) {
				mRecord = JSON.parseObject(mResponse.getData() + "");
				return mSearch;
			}
		}
		return null;
	}

	@Override
	public void onLoaded(String result) {
		// Casts the host, so this fragment only works inside SweepCardDetailActivity.
		SweepCardDetailActivity activity = (SweepCardDetailActivity) getActivity();
		if (mInit.equals(result) && mMainInfo != null) {
			activity.setButtonText(mMainInfo.tabname);
			activity.setButtonText2(mMainInfo.tabname2);
			activity.setDetailMenuCode(mMainInfo.tabmoduleid);
		} else if (mSearch.equals(result) && mRecord != null && mMainInfo != null) {
			activity.setKey(mMainInfo.primarykey);
			// The settings name the key column, so the key value is read from the record under
			// that name.
			activity.setKeyValue(mRecord.getString(mMainInfo.primarykey));
			mInfoText.setText("工单号：" + mRecord.getString(mMainInfo.gdh) + "\n工序：" + mRecord.getString(mMainInfo.gxmc)
					+ "\n状态：" + mRecord.getString(mMainInfo.gxzt));
		} else {
			Util.showToast(mResponse.getTipMsg());
		}
	}

	/**
	 * Repeats the search with the current text. It does nothing before the view exists or while
	 * the box is empty.
	 */
	public void refreshScanData() {
		if (mSearchText != null && !TextUtils.isEmpty(mSearchText.getText())) {
			new ActionTask(getActivity()).execute(mSearch, mSearchText.getText().toString());
		}
	}

	/** 主页只有查询，没有可保存的字段。 */
	public void saveData() {
		refreshScanData();
	}
}
