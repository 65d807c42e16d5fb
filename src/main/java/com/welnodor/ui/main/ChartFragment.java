/*
 * Shows a chart page in a WebView and reloads it on every resume, with the user name and password
 * appended as URL-encoded query parameters. MyWebViewClient lets links containing "20061" load in
 * place. For any other link it stores the link's menuid parameter and starts an ActionTask. That
 * task fetches the menu configuration into mResponse in the background. onLoaded then reads
 * mResponse and either opens the menu through Util.OpenMenu or shows a toast.
 */
package com.welnodor.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.MenuConfigModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.tasks.MyProgressDialog;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class ChartFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // Written by onActionChanges and read by onLoaded; the request result travels through this
    // field, not through the task's returned string.
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();
    // mMenuId is set by shouldOverrideUrlLoading just before the task starts; mUrl is set in
    // onCreateView and read by loadUrl.
    private String mMenuId, mUrl;
    private WebView mWebView;
    private Dialog dialog;

    /**
     * 开始加载网页
     */
    private void loadUrl() {
        // A new dialog is made on each call, and loadUrl runs on every onResume; the field keeps
        // the latest dialog for the progress callback to dismiss.
        dialog = MyProgressDialog.createLoadingDialog(getActivity(), "加载中,请稍后");
        // Cancelable, so the back key can close the dialog if progress never reaches 100.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WebSettings websetting = mWebView.getSettings();
        websetting.setJavaScriptEnabled(true);//设置支持javascript
        websetting.setDomStorageEnabled(true);//开启DOM Storage API
        websetting.setDefaultTextEncodingName("utf-8");//设置所有资源编码统一用utf8
        websetting.setLoadsImagesAutomatically(true);//自动加载图片
        websetting.setLoadWithOverviewMode(true);//WebView将以概览模式加载页面
        websetting.setUseWideViewPort(true);//WebView会支持HTML的"viewport"标签
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);//WebView按缓存规则使用缓存
        //加载链接
        mWebView.loadUrl(mUrl + "?dllcoid=20061&dllname=Lskj.PubChart_report.dll&username=" + Uri.encode(GlobalData.getUserName()) + "&password=" + Uri.encode(GlobalData.GetUserData(Constants.Password)));

        mWebView.setWebViewClient(new MyWebViewClient());//支持链接的跳转
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog closes only when the page reports full progress, not on partial
                // loads.
                if (newProgress == 100)
                    dialog.dismiss();
            }
        });
    }

    /**
     * 支持返回
     */
    public boolean OnBackPressed() {
        // Returns false when the WebView consumed the back step by going back in its own history,
        // and true when the caller should handle back itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(com.welnodor.R.layout.chart_layout, container, false);
        // mWebView must be assigned here, because onResume's loadUrl uses it.
        mWebView = (WebView) mView.findViewById(com.welnodor.R.id.webView);
        //取地址
        mUrl = GlobalData.GetUserData("HomePageUrl");
        return mView;
    }

    /**
     * 请求网络
     */
    @Override
    public String onActionChanges(String... params) {
        // Returns null on purpose; onLoaded ignores its argument and reads mResponse instead.
        mResponse = mHttpClient.getBrowsePurviewMenu(mMenuId);
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }

    /**
     * 网络响应结果
     */
    @Override
    public void onLoaded(String result) {
        if (mResponse.getSuccess()) {
            // Concatenating with "" turns the data into a String whatever its runtime type, as
            // parseObject needs.
            MenuConfigModel model = JSONObject.parseObject("" + mResponse.getData(), MenuConfigModel.class);
            // A menu opens only if parsing gave a model with a non-empty module id; otherwise the
            // toast includes the menu name when a model exists.
            if (model != null && !TextUtils.isEmpty(model.getModuleid()))
                Util.OpenMenu(getActivity(), 1, model.getDllname(), model.getModuleid(), model.getDirid(), model.getBmpspec(), model.getMenuname(), model.getMenumode(), model.getMenuid(), model.getHasSearch(), model.getDllurl());
            else
                Util.showActiveToast(getActivity(), "未找到对应模块" + (model != null ? model.getMenuname() : ""));
        } else {
            // On failure, the response's tip message is shown.
            Util.showActiveToast(getActivity(), mResponse.getTipMsg());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUrl();
    }

    /**
     * WebView视图
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Util.showToast("网页加载错误！");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截链接，控制跳转
            if (url.contains("20061")) {
                // A link carrying "20061", like the initial report URL, is loaded in this same
                // WebView.
                view.loadUrl(url);
            } else {
                // For example, a link ending "?menuid=15" sets mMenuId to "15" and starts the
                // fetch; a link with no menuid shows the configuration toast.
                mMenuId = Uri.parse(url).getQueryParameter("menuid");
                if (!TextUtils.isEmpty(mMenuId))
                    new ActionTask(getActivity()).execute();
                else
                    Util.showActiveToast(getActivity(), "请把参数1配置为菜单编号.");
            }
            // Always true, so the WebView never navigates by itself; in-place loads happen only
            // through the explicit loadUrl above.
            return true;
        }
    }
}
