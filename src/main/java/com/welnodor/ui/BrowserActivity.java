/*
 * Shows a server page in a WebView. The page address is the stored "OAUrl" user setting followed
 * by the relative "url" extra, and a loading dialog stays up until progress reaches 100. Back
 * presses step through the page history before leaving the screen. The header action opens a
 * scanner that reports back by a broadcast on a random action unique to this instance, and the
 * receiver reloads the page with the scanned code appended. File inputs on the page open an image
 * picker, and onActivityResult passes the picked Uri or Uris to whichever WebView callback was
 * stored.
 */
package com.welnodor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mining.app.zxing.MipcaActivityCapture;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.UsersM;
import com.welnodor.tasks.MyProgressDialog;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.LoginView;

import java.util.UUID;

/***
 * webView实现
 *
 */
@SuppressLint("NewApi")
public class BrowserActivity extends BaseEditActivity<LoginView, UsersM> {

    public static final int REQ_PERMISSION_CODE = 4096;

    private WebView mWebView;

    private String mUrl;
    private String mModuleName;
    private Dialog mDialog;

    /**
     * The value is random for each instance, so the receiver reacts only to scan results sent for
     * this screen and not to those of another open browser screen.
     */
    private String mScanAction = UUID.randomUUID().toString();

    public BrowserActivity() {
        super(LoginView.class, R.layout.activity_webview);
    }

    @Override
    public void onBackPressed() {
        // This consumes the back press while the WebView has history, so the activity closes only
        // from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mModuleName = intent.getStringExtra("moduleName");
        mUrl = intent.getStringExtra("url");

        showTitle(mModuleName);

        // Back can cancel the dialog but a touch outside it cannot; onProgressChanged dismisses it
        // once loading completes.
        mDialog = MyProgressDialog.createLoadingDialog(this, "加载中,请稍后");
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8"); //设置默认编码

        /*自动加载图片*/
        settings.setLoadsImagesAutomatically(true);

        settings.setLoadWithOverviewMode(true);
        // 支持 viewport 属性
        settings.setUseWideViewPort(true);

        showObject("扫一扫");
        //注册扫码结果广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(mScanAction);
        // The filter holds only mScanAction, the same string objectAction passes to the scanner.
        registerReceiver(mRefreshBroadcastReceiver, filter);

        // No separator is inserted between the parts: base B and extra P load exactly B+P.
        String url = GlobalData.GetUserData("OAUrl") + mUrl;
        mWebView.loadUrl(url);
        // All links then load inside this WebView rather than going to an outside browser.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
            }

            // None of the three openFileChooser overloads carries @Override; WebView on older
            // platform versions calls them by signature. Each stores the single-Uri callback that
            // onActivityResult later completes.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells WebView that this activity will call filePathCallback. The
                // callback stays in uploadMessageAboveL until the picker result arrives.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });
    }

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    @SuppressLint("NewApi")
    @TargetApi(11)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // If the result is not RESULT_OK or the intent is null, results stays null, which tells
        // WebView that no file was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result lists each picked item in the ClipData.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, that single Uri replaces any list
                // built from the ClipData.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // The field is cleared so that a later chooser result cannot reach a callback that has
        // already been answered.
        uploadMessageAboveL = null;
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The array callback is checked first. The single-Uri callback gets data.getData() only
        // when the result is RESULT_OK and data is present; otherwise it gets null.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onLoaded(String result) {

    }

    @Override
    public void objectAction() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scanner receives this instance's action, so its result broadcast matches the filter
        // registered in onCreate.
        intent.putExtra("action", mScanAction);
        intent.putExtra("isPlayBeep", false);
        startActivity(intent);
    }

    @Override
    public String onActionChanges(String... params) {
        return null;
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mScanAction.equals(action)) {
                Bundle bundle = intent.getExtras();
                // For a code such as 123, "&qpms=123" is appended. The '&' expects mUrl to already
                // contain a query string. The reload always starts from the base page, not from
                // the page currently shown.
                String code = bundle.getString("code");
                String url = GlobalData.GetUserData("OAUrl") + mUrl + "&qpms=" + code;
                mWebView.loadUrl(url);
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it follows the history logic in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the link in the same view keeps navigation inside the
            // activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Util.showToast("网页加载错误！");
        }
    }
}
