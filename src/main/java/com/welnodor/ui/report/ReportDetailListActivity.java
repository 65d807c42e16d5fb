/*
 * Shows a report's detail data as a horizontally scrolling grid with column headers, a record
 * count and a "more" button. onCreate reads the module, tab and row ids from the Intent and loads
 * the first result into mReportModel. initViews then binds the headers and a ScrollGridAdapter. A
 * more-button click or a header sort calls getReportDetailMore with a mode of 2 or 3 and leaves
 * the raw rows in mColumnData. onLoaded then appends those rows or replaces the grid's data with
 * them. It posts LOAD_END to baseHandler once it has handled the outcome.
 */
package com.welnodor.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.adapters.ScrollGridAdapter;
import com.welnodor.adapters.ScrollGridAdapter.OnMoreClickListener;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Report;
import com.welnodor.entities.ReportInfoModel;
import com.welnodor.entities.ReportMaster;
import com.welnodor.net.MainHttpClient;
import com.welnodor.net.ReportHttpClient;
import com.welnodor.ui.control.MyScrollGridView;
import com.welnodor.ui.control.MyScrollGridView.OnTextViewOrderBy;
import com.welnodor.ui.control.MyScrollGridView.Order;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

public class ReportDetailListActivity extends BaseEditActivity<HListView, Report>
        implements android.view.View.OnClickListener, OnMoreClickListener, OnTextViewOrderBy {
    private String mModuleId, mModuleName, mTabId, mRow;
    private String mRights;
    private int mPage = 0;
    /**
     * Sort clause built in onTextViewOrderBy. Until a header is tapped it is null, and load-more
     * requests send it as it is.
     */
    private String mOrder;
    private ListView mListView;
    private MyScrollGridView mScrollView;
    private ScrollGridAdapter mAdapter;
    /**
     * mColumnData carries the raw JSON array text from onActionChanges to onLoaded. mParmayKey is
     * the model's key, handed to the adapter.
     */
    private String mColumnData, mParmayKey;
    private TextView scroll_item_bar;// 水平滚动条下面总记录
    private final String mInit = "mInit";
    private final String mLoadMore = "mLoadMore";
    private final String mOrderBy = "mOrderBy";
    /** 接口调用类 */
    public ReportHttpClient reportHttp = null;
    /** 返回的对象 */
    public ReportMaster billData = null;

    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();
    private ReportInfoModel mReportModel = new ReportInfoModel();

    public ReportDetailListActivity() {
        super(HListView.class, R.layout.scroll);
    }

    @Override
    public void objectAction() {
    }

    @Override
    public String onActionChanges(String... params) {
        String tag = null;
        if (params == null || params.length <= 0)
            return tag;
        // Identity comparison, so a branch runs only when the caller passes this same constant, as
        // onCreate, onMoreClick and onTextViewOrderBy do.
        if ((tag = params[0]) == mInit) {
            // 正常查询
            mResponse = mHttpClient.getReportDetailData(mModuleId, mTabId, mRow);
            if (mResponse.getSuccess()) {
                mReportModel = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class);
                return "查询成功";
            } else {
                return "查询失败";
            }
        }
        if (tag == mLoadMore) {
            // 加载更多
            mResponse = mHttpClient.getReportDetailMore(mModuleId, mTabId, mRow, mPage + "", mOrder, 2);
            if (mResponse.getSuccess()) {
                ReportInfoModel mReportQueryModel = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class);
                mColumnData = mReportQueryModel.getData() + "";
                // On success this string is returned, and onLoaded appends rows only when it sees
                // exactly this tag. The other string falls through to onLoaded's toast branch.
                return "加载更多失败";
            } else {
                return "加载更多成功";
            }
        }
        if (tag == mOrderBy) {
            // Mode 3 uses the same request with the sort clause just set and the current mPage.
            mResponse = mHttpClient.getReportDetailMore(mModuleId, mTabId, mRow, mPage + "", mOrder, 3);
            if (mResponse.getSuccess()) {
                ReportInfoModel mReportQueryModel = JSON.parseObject("" + mResponse.getData(), ReportInfoModel.class);
                mColumnData = mReportQueryModel.getData() + "";
                // On success onLoaded sees this tag and swaps the grid's whole data source for the
                // sorted rows.
                return "排序失败";
            } else {
                return "排序成功";
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接口调用类
        reportHttp = new ReportHttpClient();
        billData = new ReportMaster();
        Intent intent = this.getIntent();
        mModuleId = intent.getStringExtra("moduleid");
        mModuleName = intent.getStringExtra("modulename");
        mTabId = intent.getStringExtra("tabid");
        mRow = intent.getStringExtra("row");

        scroll_item_bar = (TextView) this.findViewById(R.id.scroll_item_bar);
        showTitle(mModuleName);
        // The first load runs through ActionInnerTask with a loading message, while later loads
        // use ActionTask.
        new ActionInnerTask("正在加载...").execute(mInit);
    }

    @Override
    public void onLoaded(String tag) {
        // The tags are compared with == against string literals. Equal literals are interned to
        // one object, so the strings returned by onActionChanges match here.
        if (tag == "查询成功") {
            initViews();
            // The record count is shown only when the model reports a non-empty total, and the bar
            // is otherwise left as it was.
            if (mReportModel != null && !TextUtils.isEmpty(mReportModel.getTotal())) {
                // 设置记录条数
                scroll_item_bar.setText(mReportModel.getTotal() + "");
                scroll_item_bar.setVisibility(View.VISIBLE);
            }
        } else if (tag == "加载更多失败") {
            // The fetched page is appended first, and the end-of-data toast follows only when it
            // parsed to null or to no rows.
            JSONArray array = JSON.parseArray(mColumnData);
            mAdapter.AppendDataSource(array);
            mAdapter.notifyDataSetChanged();
            if (array == null || array.size() == 0)
                Util.showToast("数据已加载完毕.");
        } else if (tag == "排序失败") {
            JSONArray array = JSON.parseArray(mColumnData);
            // A sort result replaces every row rather than appending, so rows from earlier pages
            // are dropped.
            mAdapter.setmSourceData(array);
            mAdapter.notifyDataSetChanged();
        } else {
            // Failed requests and unknown tags show the response's message.
            Util.showToast(mResponse.getMsg());
        }
        // LOAD_END is sent after every outcome, including unknown tags.
        baseHandler.obtainMessage(LOAD_END).sendToTarget();
    }

    private void initViews() {
        try {
            if (mReportModel != null) {
                // 滚动列表
                mScrollView = (MyScrollGridView) this.findViewById(R.id.scroll_container);
                // 滚动列表下面listview
                mListView = (ListView) this.findViewById(R.id.scroll_item_container);
                mParmayKey = mReportModel.getKey();
                mScrollView.setHeadersWithObject(mReportModel.getColumns());
                mScrollView.SetOnTextViewOrderBy(this);
                // The adapter gets the first page of rows, the column definitions and both views,
                // so it can keep the grid and the list in step.
                mAdapter = new ScrollGridAdapter(this, JSON.parseArray(mReportModel.getData()),
                        mReportModel.getColumns(), mModuleId, mParmayKey, mScrollView, mListView, this);
                mAdapter.setRightMenus(mRights);
                mAdapter.setMoreButton((Button) this.findViewById(R.id.scroll_item_more));
                mAdapter.setOnMoreClickListener(this);
                mListView.setAdapter(mAdapter);
            }
        } catch (Exception ex) {
            // Any exception while binding shows only its message and leaves mAdapter unset.
            Util.showToast(ex.getMessage());
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onMoreClick(int p) {
        // The page number comes from the adapter, which tracks how many pages it has shown.
        mPage = p;
        new ActionTask(this, "正在加载...").execute(mLoadMore);
    }

    @Override
    public void onTextViewOrderBy(TextView view, Order order) {
        // The tapped header's tag is joined to the order with a space, e.g. tag "amount" and an
        // order printing as "DESC" give "amount DESC".
        mOrder = view.getTag() + " " + order;
        new ActionTask(this, "正在加载...").execute(mOrderBy);
    }
}
