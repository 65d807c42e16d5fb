/*
 * Shows a web page in a WebView, passing the current login and the record context in one query
 * parameter. onCreate reads the menu id, module title, key field and value, URL and row from the
 * launching Intent. It builds a JSON object from these plus the stored user name and password,
 * runs it through ASEUtil.encrypt and URI-encodes it as "pms". A loading dialog stays up until the
 * page reports full progress. The Back key first steps back through the page history.
 */
package com.welnodor.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.UsersM;
import com.welnodor.tasks.MyProgressDialog;
import com.welnodor.util.ASEUtil;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.views.user.LoginView;

public class WebNoticeViewActivity extends BaseEditActivity<LoginView, UsersM> {
	private String mModuleName;
	private WebView mWebView;
	private String mUrl;
	private Dialog dialog;
	private int mMenuId;
	private String mParmaryKey = "";
	private String mParmaryValue = "";

	private String mRow;

	/**
	 * Gives BaseEditActivity the view class and layout it inflates, which is where R.id.webView
	 * below comes from.
	 */
	public WebNoticeViewActivity() {
		super(LoginView.class, R.layout.activity_webview);
	}

	/**
	 * Empty implementations of the base class's hooks; this screen drives everything from
	 * onCreate.
	 */
	@Override
	public void objectAction() {

	}

	@Override
	public void onLoaded(String data) {

	}

	@Override
	public String onActionChanges(String... data) {
		return null;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = this.getIntent();
		mMenuId = i.getIntExtra("menuid", 0);
		mModuleName = i.getStringExtra("moduleName");
		mParmaryKey = i.getStringExtra("parmaeyKey");
		mParmaryValue = i.getStringExtra("parmaeyValue");
		mUrl = i.getStringExtra("url");
		mRow = i.getStringExtra("row");
		showTitle(mModuleName);

		dialog = MyProgressDialog.createLoadingDialog(this, "加载中,请稍后");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		JSONObject json = new JSONObject();
		// A missing menu id reads as 0 and is sent as an empty string; for example, 12 becomes
		// "12".
		json.put("menuid", (mMenuId == 0 ? "" : mMenuId + ""));
		json.put("username", GlobalData.getUserName());
		json.put("password", GlobalData.GetUserData(Constants.Password));
		json.put("idfield", (TextUtils.isEmpty(mParmaryKey) ? "" : mParmaryKey));
		json.put("idvalue", (TextUtils.isEmpty(mParmaryValue) ? "" : mParmaryValue));
		json.put("row", mRow);

		String s = json.toJSONString();

		mWebView = (WebView) findViewById(R.id.webView);
		// The encrypted JSON is URI-encoded so that its characters survive as a single query
		// value.
		mWebView.loadUrl(mUrl + "?pms=" + android.net.Uri.encode(ASEUtil.encrypt(s)));
		// 启用支持javascript
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Returning true after loading the URL here keeps link navigation inside this WebView and
		// its back history.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 当规定事件发生后,在当前WebView显示
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The dialog closes only when progress reaches 100.
				if (progress == 100) {
					dialog.dismiss();
				}

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back key and routes it to onBackPressed, so web history is walked first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The activity closes only once the WebView has no earlier page to go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
