/*
 * Shows a paged list of bill cards awaiting confirmation for one module and opens a detail screen
 * for the card the user taps. onCreate reads the module and step settings from the launching
 * intent, sets up the list and registers a refresh broadcast. It then either starts the first load
 * or, when stepover is "1", opens a search screen and loads only after that screen returns. Each
 * load hands a key to ActionTask; onActionChanges sends the request for that key and returns a
 * result key, and onLoaded updates the list from it. mPage, mCardArray and mMoreArray carry state
 * between these steps.
 */
package com.welnodor.ui.billAudit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseCardArray;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据审核 查看单个的待确认信息
 */
public class BillAuditConfirmCardActivity extends BaseEditActivity<HListView, BaseCard> implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{

    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();
    /**
     * The rows the adapter shows; a first-page load replaces the list and a load-more appends to
     * it.
     */
    private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
    /**
     * Holds the page just fetched by a load-more until onLoaded appends it to mCardArray.
     */
    private List<BaseCardArray> mMoreArray;
    private CardAdapter mCardAdapter;
    private PullToRefreshListView mCardListView;
    /**
     * Starts at 0 and goes back to 0 on every reload from the first page; each pull-up adds one.
     */
    private int mPage = 0;
    /**
     * These three strings are the keys passed into onActionChanges and returned from it to
     * onLoaded.
     */
    private final String mInit = "mInit";
    private final String mLoadMore = "mLoadMore";
    private final String mLoadOver = "mLoadOver";
    private String mSearchData;
    private String mModuleId;
    private String mModuleName;
    private String mStepCode;
    private String mStepGroup;
    private String mPurview;
    private String mIsCard;
    private String mMenuMode;
    private String mStepOver;
    private String mConfirm;


    public BillAuditConfirmCardActivity()
    {
        super(HListView.class, R.layout.activity_card);
    }

    @Override
    public void objectAction()
    {
    }

    /**
     * Returns mInit, mLoadMore or mLoadOver on success, and null when the request fails or the key
     * is not one of the two handled ones.
     */
    @Override
    public String onActionChanges(String... params)
    {
        if (params != null && params.length > 0)
        {
            final String key = params[0];
            if (key == mInit)
            {
                // Fetches page mPage of this module's cards, filtered by the current search text,
                // which stays null unless the search screen has returned some.
                mResponse = mHttpClient.getAuditConfirmCard_Bill(mModuleId, mSearchData, mPage);
                if (mResponse.getSuccess())
                {
                    // Replaces the whole list, so a first-page reload drops any pages loaded
                    // earlier.
                    mCardArray = JSONArray.parseArray(mResponse.getData() + "", BaseCardArray.class);
                    return mInit;
                }
            } else if (key == mLoadMore)
            {
                mResponse = mHttpClient.getAuditConfirmCard_Bill(mModuleId, mSearchData, mPage);
                if (mResponse.getSuccess())
                {
                    List<BaseCardArray> newData = JSONArray.parseArray(mResponse.getData() + "", BaseCardArray.class);
                    // An empty page means the server has no more rows, which is reported as
                    // mLoadOver rather than as an error.
                    if (newData.size() > 0)
                    {
                        mMoreArray = newData;
                        return mLoadMore;
                    } else
                    {
                        return mLoadOver;
                    }
                }
            }
        }
        // A null result reaches the error branch of onLoaded, which shows the response's inner
        // message.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 from the search screen, with data, restarts from page 0 using the
        // returned search text. Any other result code closes this screen, so backing out of the
        // startup search also leaves this list.
        switch (resultCode)
        {
            case 10: // 带参数
                if (data != null)
                {
                    this.mPage = 0;
                    this.mSearchData = data.getStringExtra("data");
                    new ActionTask(this).execute(mInit);
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mModuleId = intent.getStringExtra("moduleid");
        mModuleName = intent.getStringExtra("modulename");
        mStepCode = intent.getStringExtra("stepcode");
        mStepGroup = intent.getStringExtra("stepgroup");
        mPurview = intent.getStringExtra("purview");
        mIsCard = intent.getStringExtra("isCard");
        mMenuMode = intent.getStringExtra("menumode");
        mStepOver = intent.getStringExtra("stepover");
        mConfirm = intent.getStringExtra("confirm");

        mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
        mCardListView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so only onPullUpToRefresh is called and
        // onPullDownToRefresh stays empty.
        mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = mCardListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        showTitle(mModuleName);

        // -------注册广播---start----
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.checkbill.card");
        // Refreshes from the "action.checkbill.card" broadcast reload from the first page.
        registerReceiver(mRefreshBroadcastReceiver, filter);
        // -------注册广播---end----
        if ("1".equals(mStepOver))
        {
            Intent i = new Intent(this, SearchInfoActivity.class);
            i.putExtra("moduleId", mModuleId);
            i.putExtra("moduleName", mModuleName);
            i.putExtra("type", 1);
            startActivityForResult(i, 10);
        } else
        {
            new ActionTask(this).execute(mInit);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list view puts a header row before the data rows, so positions are offset by one.
        // Tapping the first card gives position 1 and reads index 0.
        BaseCardArray item = mCardArray.get(position - 1);
        Intent intent = new Intent(BillAuditConfirmCardActivity.this, BillAuditDetailActivity.class);
        String json = item.data;
        // The row's data field is a JSON object whose "id" is passed on as the confirm id.
        JSONObject jo = JSON.parseObject(json);
        String taskid = jo.getString("id");
        intent.putExtra("moduleid", mModuleId);
        // The detail title is built from the row's value, which is also sent as the bill id.
        intent.putExtra("modulename", "单据号：" + item.getValue());
        intent.putExtra("stepgroup", mStepGroup);
        intent.putExtra("purview", mPurview);
        intent.putExtra("stepcode", mStepCode);
        intent.putExtra("stepover", mStepOver);
        intent.putExtra("isCard", mIsCard);
        intent.putExtra("confirm", mConfirm);
        intent.putExtra("confirmid", taskid);
        intent.putExtra("billid", item.getValue());
        startActivity(intent);
    }

    @Override
    public void onLoaded(String which)
    {
        // Each first-page load builds a new adapter. The adapter reads mCardArray directly, so it
        // shows the list just replaced in onActionChanges.
        if (mInit.equals(which))
        {
            mCardAdapter = new CardAdapter();
            ListView refresh = mCardListView.getRefreshableView();
            refresh.setAdapter(mCardAdapter);
            refresh.setOnItemClickListener(this);
        } else if (mLoadMore.equals(which))
        {
            // The fetched page is appended before notifyDataSetChanged, so the new rows show below
            // the old ones.
            mCardArray.addAll(mMoreArray);
            mCardListView.onRefreshComplete();
            mCardAdapter.notifyDataSetChanged();
        } else if (mLoadOver.equals(which))
        {
            mCardListView.onRefreshComplete();
            Util.showToast("数据已加载完毕.");
        } else
        {
            // If a pull-up was under way, the page number is rolled back. For example, when page 2
            // fails, mPage returns to 1 and the next pull asks for page 2 again.
            if (mCardListView.isRefreshing())
            {
                mPage--;
                mCardListView.onRefreshComplete();
            }
            Util.showToast(mResponse.getInnerMsg());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // The page is increased before the request; a failed load-more sets it back in onLoaded,
        // so the next pull asks for the same page again.
        this.mPage++;
        new ActionTask(this).execute(mLoadMore);
    }

    public class CardAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // The count follows mCardArray as it is now, so appends show after
            // notifyDataSetChanged.
            return mCardArray.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mCardArray.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Item ids are just positions, so onItemClick finds the row by position rather than by
            // id.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows keep their child views in a HolderView stored as the view's tag, which
            // avoids repeating the findViewById lookups.
            HolderView hv;
            if (convertView == null)
            {
                hv = new HolderView();
                final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.bill_audit_card_item, null);
                hv.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
                hv.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
                hv.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
                hv.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
                convertView.setTag(hv);
            } else
            {
                hv = (HolderView) convertView.getTag();
            }
            BaseCardArray item = mCardArray.get(position);
            // The first, second and other parts are JSON array strings that are parsed again every
            // time the row is bound.
            List<BaseCard> first = JSONArray.parseArray(item.getFirst(), BaseCard.class);
            List<BaseCard> second = JSONArray.parseArray(item.getSecond(), BaseCard.class);
            List<BaseCard> list = JSONArray.parseArray(item.getOther(), BaseCard.class);
            hv.llContainer.removeAllViews(); // 更换新的数据前，先移除旧的View

            // The image resource is set only when stepover is "1", and the next line hides the
            // image in every case.
            if ("1".equals(mStepOver))
            {
                hv.iv_bill_state.setBackgroundResource(R.mipmap.bill_effect);
            }
            hv.iv_bill_state.setVisibility(View.GONE);

            // If first holds several cards, the last one's field ends up as the title. The same
            // holds for second and the bill number.
            for (BaseCard baseCard : first)
            {
                hv.tv_bill_title.setText(baseCard.getField());
            }
            for (BaseCard baseCard : second)
            {
                hv.tv_bill_no.setText(baseCard.getField());
            }

            // Each extra card adds one inflated text line to the container, which was emptied
            // above so recycled rows do not keep old lines.
            for (BaseCard item_list : list)
            {
                final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.bill_audit_card_item_textview, null);
                TextView textview = (TextView) view.findViewById(R.id.textView1);
                textview.setText(item_list.getField());
                // The global font size is stored as a string and must parse as a float, or this
                // throws while the row is being bound.
                textview.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
                hv.llContainer.addView(view);
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one row layout so a recycled row can be rebound without looking
     * them up again.
     */
    class HolderView
    {
        public TextView tv_bill_title;
        public TextView tv_bill_no;
        public ImageView iv_bill_state;
        public LinearLayout llContainer;
    }

    /** 刷新列表的广播 */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The filter registered in onCreate holds only this action, so this check matches what
            // the receiver is registered for.
            if (intent.getAction().equals("action.checkbill.card"))
            {
                mPage = 0;
                new ActionTask(BillAuditConfirmCardActivity.this).execute(mInit);
            }
        }
    };

}
