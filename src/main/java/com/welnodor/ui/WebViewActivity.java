/*
 * Shows a web page inside the app, taking a title, a URL template and a back-navigation flag from
 * the launching intent. onCreate fills user placeholders into the URL and shows a loading dialog
 * that the chrome client dismisses at full progress. It then loads the page and keeps every
 * followed link inside this WebView. When the page asks for a file, through any openFileChooser
 * variant or onShowFileChooser, the callback is stored in uploadMessage or uploadMessageAboveL and
 * an image picker starts. onActivityResult later hands the picked URIs to whichever callback is
 * set and clears it.
 */
package com.welnodor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.UsersM;
import com.welnodor.tasks.MyProgressDialog;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.LoginView;

 /**
 * 
 * 内嵌网页
 * */
@SuppressLint("NewApi")
public class WebViewActivity extends BaseEditActivity<LoginView, UsersM> {

	public static final int REQ_PERMISSION_CODE = 0x1000;
	private String mModuleName;
	private String mUrl;
	private String mBackFlag;
	private Dialog mDialog;

	private WebView mWebView;

	public WebViewActivity() {
		super(LoginView.class, R.layout.activity_webview);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mModuleName = intent.getStringExtra("moduleName");
		mUrl = intent.getStringExtra("url");
		mBackFlag = intent.getStringExtra("backflag");
		//参数处理
		mUrl = mUrl.replace("{loginid}", GlobalData.getUserId());
		mUrl = mUrl.replace("{loginname}", GlobalData.getUserName());
		mUrl = mUrl.replace("{pwd}", GlobalData.GetUserData(Constants.Password));
		mUrl = mUrl.replace("{password}", GlobalData.GetUserData(Constants.Password));				
		showTitle(mModuleName);
		
		// The dialog can be dismissed with the back key but not by touching outside it; otherwise
		// it stays until onProgressChanged reports 100.
		mDialog = MyProgressDialog.createLoadingDialog(this, "加载中,请稍后");
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		/*1.设置是否支持JavaScript
		  2.支持DOM Storage API		
		  3.强制系统为WebView的TextView使用指定的编码
		  4.网页自适应屏幕大小 
		  */
		WebSettings websettings = mWebView.getSettings();		
		websettings.setJavaScriptEnabled(true); 
		websettings.setDomStorageEnabled(true);		
		websettings.setDefaultTextEncodingName("utf-8");
		websettings.setLoadsImagesAutomatically(true);  //自动加载图片
		websettings.setLoadWithOverviewMode(true);
		websettings.setUseWideViewPort(true);
		
		//采用新的Api来设置HardWareAccelera
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		//判断登陆用户名等于管理员，显示“打开”按钮
		if ("管理员".equals(GlobalData.getUserName())){
			showObject("打开");
		}		
		
		mWebView.loadUrl(mUrl);  
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			// The undocumented magic method override
			// Eclipse will swear at you if you try to put @Override here
			public void openFileChooser(ValueCallback<Uri> uploadMsg, @SuppressWarnings("unused") String acceptType, @SuppressWarnings("unused") String capture) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			@SuppressWarnings({"rawtypes", "unchecked"})
			public void openFileChooser(ValueCallback uploadMsg, @SuppressWarnings("unused") String acceptType) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			@SuppressLint("NewApi")
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only an exact 100 dismisses the dialog; intermediate progress values leave it
				// showing.
				if(newProgress == 100){					
					mDialog.dismiss();
				}
			}		
			
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true means this code now owns the callback and must call
				// onReceiveValue, which onActivityResultAboveL does, even with null on cancel.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}

		});	
	}
	
	@Override
	public void objectAction() {
		// Opens the already substituted URL in an external browser.
		Util.openBrowserUrl(this, mUrl);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Util.showToast("网页加载错误！");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps every link inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}		
	}
	
	@Override
	public String onActionChanges(String... params) {
		return null;
	}

	@Override
	public void onLoaded(String action) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through onBackPressed so that the history rule there also applies
		// to hardware key presses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		//backflag为1时，返回键先后退网页历史
		if("1".equals(mBackFlag)){
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				super.onBackPressed();
			}			
		}else{
			super.onBackPressed();
		}	
	}
	
	private ValueCallback<Uri> uploadMessage;		
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Shared by the picker launch and the result check, so results for other requests are ignored.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE
				|| uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					// Multiple selections arrive as ClipData; each item's URI fills the array in
					// order.
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				// A non-null data string replaces any ClipData array; for example, three clip
				// items plus a data string yield a one-element array.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// A cancelled or empty pick still completes the callback with null; clearing the field
		// lets the next request start fresh.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != FILE_CHOOSER_RESULT_CODE)
			return;
		// The array callback takes priority; the single-URI callback gets data.getData() only on
		// RESULT_OK with non-null data, and null otherwise.
		if (uploadMessageAboveL != null) {
			onActivityResultAboveL(requestCode, resultCode, data);
		} else if (uploadMessage != null) {
			Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;
		}
	}

	private void openImageChooserActivity() {
		// Asks for any openable image through a system chooser; the result returns under
		// FILE_CHOOSER_RESULT_CODE.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}
}
