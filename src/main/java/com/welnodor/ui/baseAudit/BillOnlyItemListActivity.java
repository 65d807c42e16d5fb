/*
 * Shows the audit grid for one module step and opens the chosen row's detail. onCreate reads the
 * step settings from the intent and registers one receiver for two broadcasts. It then either
 * loads at once or first opens SearchInfoActivity, whose filter result comes back through
 * onActivityResult. onActionChanges stores the server reply in mResponse, and onLoaded reads it to
 * build the grid. The grid passes row clicks to onClick, which opens either a web page or
 * BillOnlyCheckDetailActivity using the primary-key column that initViews saved.
 */
package com.welnodor.ui.baseAudit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.entities.BaseAuditModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.WebViewActivity;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.UUID;

public class BillOnlyItemListActivity extends BaseEditActivity<HListView, Report> implements View.OnClickListener {

    public BillOnlyItemListActivity() {
        super(HListView.class, R.layout.scroll);
    }

    private ListView mListView;
    private MyScrollGridView mScrollView;

    private String mModuleId, mModuleName;

    private String mStepCode, mStepGroup, mPurview, mStepOver, mParmayKey, mDllUrl;
    /**
     * Compared with "1" to choose whether the query form opens first, and whether it opens as type
     * 4 or type 1.
     */
    private String mCondflag;//保存查询信息的类型

    /**
     * Appended to the "more" action so each instance only hears menu broadcasts carrying its own
     * suffix.
     */
    private String mReveiverGuid = UUID.randomUUID().toString();

    private BaseAuditModel mBaseModel = new BaseAuditModel();
    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();

    //条件过滤使用
    private String mFilters;


    //是否非本地网页
    private boolean mIsWebUrl = false;

    /**
     * One receiver serves both filters, so onReceive tells them apart by action string:
     * "action.check_only" reloads the grid, and the suffixed action handles a menu item.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("action.check_only")) {
                new ActionTask(BillOnlyItemListActivity.this).execute();
            } else if (("broadcast.action.more.BaseListActivity" + mReveiverGuid).equals(action)) {

                String item = intent.getStringExtra("item");
                handleMoreItem(item);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取相关参数
        Intent intent = getIntent();
        mModuleId = intent.getStringExtra("moduleId");
        mModuleName = intent.getStringExtra("moduleName");
        mStepCode = intent.getStringExtra("stepCode");
        mStepGroup = intent.getStringExtra("stepGroup");
        mPurview = intent.getStringExtra("purview");
        mStepOver = intent.getStringExtra("stepOver");
        mCondflag = intent.getStringExtra("condflag");
        mDllUrl = intent.getStringExtra("dllurl");

        showTitle(mModuleName);

        //广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.check_only");
        // The same receiver is registered twice with different filters, and the single
        // unregisterReceiver in onDestroy removes both.
        registerReceiver(mRefreshBroadcastReceiver, filter);
        //more item
        IntentFilter filter_more = new IntentFilter();
        filter_more.addAction("broadcast.action.more.BaseListActivity" + mReveiverGuid);
        registerReceiver(mRefreshBroadcastReceiver, filter_more);

        //已结束步骤或需条件查询时先显示查询条件
        if ("1".equals(mStepOver) || "1".equals(mCondflag)) {
            Intent intent2 = new Intent(this, SearchInfoActivity.class);
            intent2.putExtra("moduleId", mModuleId);
            intent2.putExtra("moduleName", mModuleName);
            intent2.putExtra("stepcode", mStepCode);
            intent2.putExtra("type","1".equals(mCondflag)?4:1);


            startActivityForResult(intent2, 10);
        } else {
            new ActionTask(BillOnlyItemListActivity.this).execute();
        }

    }

    @Override
    public String onActionChanges(String... values) {


        // Returns null and leaves the reply in mResponse for onLoaded. mFilters stays null until a
        // search result sets it.
        mResponse = mHttpClient.getAuditGrid_Base(mModuleId, mStepCode, mStepOver, mFilters);
        return null;
    }

    @Override
    public void onLoaded(String backMsg) {
        if (mResponse.getSuccess()) {
            // A reply with an empty key shows a toast and builds no grid. LOAD_END is sent on
            // every path.
            mBaseModel = JSON.parseObject(mResponse.getData() + "", BaseAuditModel.class);
            if (TextUtils.isEmpty(mBaseModel.getKey())) {
                Util.showToast("检测到模块未设置主键");
            } else {
                initViews();
            }
        } else {
            Util.showToast(mResponse.getInnerMsg());
        }
        baseHandler.obtainMessage(LOAD_END).sendToTarget();
    }

    @Override
    public void objectAction() {

    }

    private void initViews() {
        try {


            // With empty columns nothing is built, and mParmayKey stays unset for onClick.
            if (!TextUtils.isEmpty(mBaseModel.getColumns())) {
                mScrollView = (MyScrollGridView) findViewById(R.id.scroll_container);
                mListView = (ListView) findViewById(R.id.scroll_item_container);

                String columns = mBaseModel.getColumns();
                String data = mBaseModel.getData();
                mParmayKey = mBaseModel.getKey();

                mScrollView.setHeadersWithObject(columns);
                ScrollGridAdapter adapter = new ScrollGridAdapter(BillOnlyItemListActivity.this, JSON.parseArray(data),
                        columns, mModuleId, mParmayKey, mScrollView, mListView, this);
                mListView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Util.showToast(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode, so only a result of 10 does anything. An
        // empty "dialog" extra closes this screen. Any other value, including a missing one,
        // stores "data" as the filter and reloads.
        switch (resultCode) {
            case 10:
                //返回
                if ("".equals(data.getStringExtra("dialog"))) {
                    finish();
                } else {
                    mFilters = data.getStringExtra("data");
                    new ActionTask(BillOnlyItemListActivity.this, "正在加载...").execute();
                }
                break;
        }
    }

    private void handleMoreItem(String item) {
        // "查询" reopens the same search form as onCreate. "审批" only shows a toast, and other items
        // are ignored.
        if ("查询".equals(item)) {
            Intent intent = new Intent(this, SearchInfoActivity.class);
            intent.putExtra("moduleId", mModuleId);
            intent.putExtra("moduleName", mModuleName);
            intent.putExtra("stepcode", mStepCode);
            intent.putExtra("type","1".equals(mCondflag)?4:1);

            startActivityForResult(intent, 10);
        } else if ("审批".equals(item)) {
            Util.showToast("建设中...");
        }
    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag holds the row as JSON text, and mParmayKey picks its id. For
        // example, with key "ID" and tag {"ID":5}, the id is 5.
        JSONObject object = JSON.parseObject(v.getTag() + "");

        // With mDllUrl set, the row opens as a web page under the "OAUrl" base with id, stepcode,
        // moduleid and the encoded user credentials as query parameters. Otherwise it opens the
        // native detail screen with the key's name and value.
        if (!TextUtils.isEmpty(mDllUrl)) {
            String requestUrl = GlobalData.GetUserData("OAUrl") + mDllUrl + "?id=" + object.get(mParmayKey)
                    + "&stepcode=" + mStepCode + "&moduleid=" + mModuleId + "&username=" + Uri.encode(GlobalData.getUserName())
                    + "&password=" + Uri.encode(GlobalData.GetUserData(Constants.Password));

            // onRestart checks this flag, and nothing resets it, so every restart after the first
            // web visit reloads the grid.
            mIsWebUrl = true;
            Intent intent = new Intent(BillOnlyItemListActivity.this,
                    WebViewActivity.class);
            intent.putExtra("url", requestUrl);
            intent.putExtra("moduleName", mModuleName + "-详情");
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(BillOnlyItemListActivity.this,
                    BillOnlyCheckDetailActivity.class);
            intent2.putExtra("moduleId", mModuleId);
            intent2.putExtra("moduleName", mModuleName);
            intent2.putExtra("stepGroup", mStepGroup);
            intent2.putExtra("stepCode", mStepCode);
            intent2.putExtra("purview", mPurview);
            intent2.putExtra("parmaryKey", mParmayKey);
            intent2.putExtra("parmaryValue", object.get(mParmayKey) + "");
            intent2.putExtra("stepOver", mStepOver);
            startActivity(intent2);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if( mIsWebUrl ){
            new ActionTask(BillOnlyItemListActivity.this).execute();
        }
    }
}
