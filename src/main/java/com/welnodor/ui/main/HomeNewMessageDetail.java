/*
 * Shows one notice. The title, sender and date handed over in the launch intent appear at once,
 * and the body is fetched by id through ActionTask. onActionChanges requests the detail into
 * mResponse for the mInit tag, and onLoaded writes the returned text into the content view or
 * shows the reply's message as a toast.
 */
package com.welnodor.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

/***
 * 消息详细
 */
public class HomeNewMessageDetail extends BaseEditActivity<HListView, BaseCard>
{
	/**
	 * Filled from launch extras; from HomeNewMessage the id arrives as a string and the date
	 * already has 'T' replaced by a space.
	 */
	private String mID;
	private String mTitle; 
	private String mUserName;
	private String mDate;
	
	private TextView mNameView; 
	private TextView mDateView;
	private TextView mContentView;
	
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	
	/**
	 * Compared by reference in onActionChanges, so this same field is passed to execute.
	 */
	private final String mInit = "mInit";
	
	public HomeNewMessageDetail()
	{
		super(HListView.class,R.layout.message_detail);
	}

	@Override
	public void objectAction() {}

	@Override
	public String onActionChanges(String... params)
	{
		if (params != null && params.length > 0)
		{
			if (params[0] == mInit)
			{
				mResponse = mHttpClient.getNoticeDetail(mID);
				return mInit;
			}
		}
		
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		mID = intent.getStringExtra("id");
		mTitle = intent.getStringExtra("title");
		mUserName = intent.getStringExtra("username");
		mDate = intent.getStringExtra("date");
		
		showTitle(mTitle);
		// 获取控件
		mNameView = (TextView) findViewById(R.id.detail_name);
		mDateView = (TextView) findViewById(R.id.detail_date);
		mContentView = (TextView) findViewById(R.id.detail_content);
		
		mNameView.setText("来源："+mUserName);
		mDateView.setText(mDate);
		
		
		// 加载详细
		new ActionTask(HomeNewMessageDetail.this).execute(mInit);
	}

	@Override
	public void onLoaded(String params)
	{
		if (mInit.equals(params) && mResponse.getSuccess())
		{
			String content = ""+mResponse.getData();
			if(!TextUtils.isEmpty(content))
			{
				// Server text may hold backslash-n sequences, which are turned into line breaks
				// before display.
				content = content.replace("\\n", "\n");
			}
			// The leading spaces indent the first line of the body.
			mContentView.setText("        "+content);
		}
		else
		{
			// Reached for tags other than mInit, or when the detail load failed.
			Util.showToast(mResponse.getMsg());
		}
		
	}
}
