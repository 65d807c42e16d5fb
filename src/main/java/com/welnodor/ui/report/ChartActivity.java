/*
 * Shows a server-hosted chart page for one module inside a WebView. onCreate sets up the WebView,
 * attaches a chrome client and a page client, and then loads a page under the server address kept
 * in GlobalData, passing the module id from the launching intent as the DLLCoid query parameter.
 * The chrome client refuses geolocation and forwards load progress to the window's progress
 * feature. It also turns the screen to landscape when the page enters a full-screen custom view
 * and back to portrait when it leaves. The page client keeps navigation inside this WebView.
 */
package com.welnodor.ui.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnodor.R;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;

@SuppressLint("SetJavaScriptEnabled") 
public class ChartActivity extends Activity{

	// 网页视图
	private WebView mWebView;
	/**
	 * Module id taken from the "moduleId" intent extra and appended to the chart URL as given.
	 */
	private String DLLCoid;
	
	private MyWebChromeClient mWebChromeClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_chart);
		
		// 获取WebView实例
		mWebView = (WebView) findViewById(R.id.web_view);
		
		// Kept in a field so the same client instance stays attached for the activity's lifetime.
		mWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(new MyWebViewClient());
		
		WebSettings webSettings = mWebView.getSettings();
		
		// Zoom controls are off. The wide viewport with overview mode makes the page lay out at
		// its declared width and open zoomed out to fit the screen.
		webSettings.setBuiltInZoomControls(false); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setSaveFormData(true);
		// JavaScript is enabled for the loaded page, and the class-level SuppressLint silences the
		// lint warning about this call.
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setDomStorageEnabled(true);
		// DOM storage and plugin state are switched on together with form-data saving for the
		// loaded page.
		webSettings.setPluginState(WebSettings.PluginState.ON);

		DLLCoid = getIntent().getStringExtra("moduleId");
		
		// The URL is the server base from GlobalData, then the fixed chart path, then "?DLLCoid="
		// and the id. A base B and id 42 give B/echarts/test/allchart/ChartIndex.aspx?DLLCoid=42.
		mWebView.loadUrl(GlobalData.GetUserData(Constants.ServerUrl) + "/echarts/test/allchart/ChartIndex.aspx?DLLCoid="+DLLCoid);
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		
		private View mVideoProgressView;
		private Bitmap mDefaultVideoPoster;
		
		@Override
        public View getVideoLoadingProgressView() {
            return mVideoProgressView;
        }

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Location access is refused for every origin, and the answer is not remembered.
			callback.invoke(origin, false, false);
		}
		
		@Override  
	    public void onProgressChanged(WebView view, int newProgress) {  
	         // WebView reports progress as 0 to 100, while the window progress feature runs to
	         // 10000, so the value is scaled by 100. For example, 45 becomes 4500.
	         ChartActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);  
	    }
		
		@Override  
	    public void onReceivedTitle(WebView view, String title) {  
	    }

		@Override
        public Bitmap getDefaultVideoPoster() {
            return mDefaultVideoPoster;
        }
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Entering a full-screen custom view, such as page video, forces landscape
			// orientation.
			ChartActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		@Override
		public void onHideCustomView() {
			// Leaving full-screen always returns to portrait, whatever the orientation was before.
			ChartActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * Page client: apart from shouldOverrideUrlLoading, its callbacks only defer to the base
	 * class.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView load every link itself instead of passing it to
			// another app.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
