/*
 * Lists the bills waiting at one audit step as cards in a pull-up-to-load list and opens a bill's
 * detail screen on tap. Every request goes through ActionTask with a string key. mInit loads page
 * mPage into mCardArray and installs a new adapter. mLoadMore loads the next page into mMoreArray.
 * onLoaded turns the key that onActionChanges returns into the list update. When stepover or
 * condflag is "1", a search screen runs first and the list loads only after it returns result 10.
 * The broadcast "action.checkbill.card" resets to page 0 and reloads; its receiver is registered
 * in onCreate and unregistered in onDestroy.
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

import com.alibaba.fastjson.JSONArray;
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
import com.welnodor.ui.billAudit.card.BillAuditDetailCardActity;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据审核 某一步骤的待审核单据(卡片式)
 */
public class BillAuditCardActivity extends BaseEditActivity<HListView, BaseCard>
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();
    private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
    /**
     * Holds one fetched page between onActionChanges and onLoaded; onLoaded is the only place it
     * is appended to mCardArray.
     */
    private List<BaseCardArray> mMoreArray;
    private CardAdapter mCardAdapter;
    private PullToRefreshListView mCardListView;
    /**
     * Zero-based page index. onPullUpToRefresh increments it before loading more, and a failed
     * load-more decrements it again.
     */
    private int mPage = 0;
    /**
     * onActionChanges compares these keys by reference, so execute must be given these very
     * fields, not equal strings. onLoaded compares the returned key with equals.
     */
    private final String mInit = "mInit";
    private final String mLoadMore = "mLoadMore";
    private final String mLoadOver = "mLoadOver";
    private String mModuleId, mModuleName, mStepCode, mStepGroup, mPurview, mIsCard, mMenuMode,
            mStepOver, mCondflag, mSearchData;

    public BillAuditCardActivity() {
        super(HListView.class, R.layout.activity_card);
    }

    @Override
    public void objectAction() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        mCondflag = intent.getStringExtra("condflag");

        mCardListView = (PullToRefreshListView) findViewById(R.id.card_container);
        mCardListView.setOnRefreshListener(this);
        // Only pull-up loading is enabled; reloads come from the broadcast or from a new search.
        mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = mCardListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        showTitle(mModuleName);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.checkbill.card");
        // Registered before the first load, so an audit finished on another screen refreshes this
        // list.
        registerReceiver(mRefreshBroadcastReceiver, filter);

        // Finished or conditional steps need search conditions first. Type 5 is passed when
        // condflag is "1", even if stepover is also "1"; otherwise type 1 is passed. The result
        // comes back in onActivityResult.
        if ("1".equals(mStepOver) || "1".equals(mCondflag)) {
            Intent i = new Intent(this, SearchInfoActivity.class);
            i.putExtra("moduleId", mModuleId);
            i.putExtra("moduleName", mModuleName);
            i.putExtra("stepcode", mStepCode);
            i.putExtra("type", "1".equals(mCondflag) ? 5 : 1);
            startActivityForResult(i, 10);
        } else {
            new ActionTask(this).execute(mInit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 10 with data, such as backing out of the search (which returns a
        // result other than 10), closes this screen. In search mode the list therefore never loads
        // without search data.
        if (resultCode == 10 && data != null) {
            // A new search restarts at page 0, and mInit replaces mCardArray.
            mPage = 0;
            mSearchData = data.getStringExtra("data");
            new ActionTask(this).execute(mInit);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    @Override
    public String onActionChanges(String... params) {
        if (params != null && params.length > 0) {
            String key = params[0];
            // The == comparison works because every call in this class passes the mInit or
            // mLoadMore field itself.
            if (key == mInit) {
                mResponse = mHttpClient.getAuditCard_Bill(mModuleId, mStepCode, mStepOver, mSearchData, mPage);
                if (mResponse.getSuccess()) {
                    // mInit replaces the whole list; onLoaded then creates a fresh adapter over
                    // it.
                    mCardArray = JSONArray.parseArray(mResponse.getData() + "", BaseCardArray.class);
                    return mInit;
                }
            } else if (key == mLoadMore) {
                mResponse = mHttpClient.getAuditCard_Bill(mModuleId, mStepCode, mStepOver, mSearchData, mPage);
                if (mResponse.getSuccess()) {
                    List<BaseCardArray> more = JSONArray.parseArray(mResponse.getData() + "", BaseCardArray.class);
                    // An empty page means the end. For example, if page 3 returns [], the result
                    // is mLoadOver and mPage stays 3, so the next pull asks for page 4.
                    if (more.size() > 0) {
                        mMoreArray = more;
                        return mLoadMore;
                    }
                    return mLoadOver;
                }
                // Only a failed request rolls the page back, so the same page is asked for on the
                // next pull. Falling through returns null, which onLoaded handles as an error.
                mPage--;
            }
        }
        // A null key also covers a failed initial load, and onLoaded shows the response's inner
        // message for it.
        return null;
    }

    @Override
    public void onLoaded(String which) {
        if (mInit.equals(which)) {
            mCardAdapter = new CardAdapter();
            // The adapter and click listener go on the inner ListView; onItemClick treats position
            // 0 as that list's header row.
            ListView refresh = mCardListView.getRefreshableView();
            refresh.setAdapter(mCardAdapter);
            refresh.setOnItemClickListener(this);
        } else if (mLoadMore.equals(which)) {
            // The new page is appended before notifying, so it appears below the rows already
            // loaded.
            mCardArray.addAll(mMoreArray);
            mCardListView.onRefreshComplete();
            mCardAdapter.notifyDataSetChanged();
        } else if (mLoadOver.equals(which)) {
            mCardListView.onRefreshComplete();
            Util.showToast("数据已加载完毕.");
        } else {
            // Reached for a null key, meaning a failed request.
            mCardListView.onRefreshComplete();
            Util.showToast(mResponse.getInnerMsg());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the header row, so card 0 is at position 1.
        BaseCardArray item = mCardArray.get(position - 1);
        Intent intent;
        // menumode "0" or "1" opens the list-style detail; any other value, including null, opens
        // the card-style detail.
        if ("1".equals(mMenuMode) || "0".equals(mMenuMode)) {
            intent = new Intent(this, BillAuditDetailActivity.class);
        } else {
            intent = new Intent(this, BillAuditDetailCardActity.class);
        }
        intent.putExtra("moduleid", mModuleId);
        intent.putExtra("modulename", mModuleName);
        intent.putExtra("stepgroup", mStepGroup);
        intent.putExtra("purview", mPurview);
        intent.putExtra("stepcode", mStepCode);
        intent.putExtra("isCard", mIsCard);
        intent.putExtra("menumode", mMenuMode);
        intent.putExtra("stepover", mStepOver);
        // The card's value is what the detail screen receives as the bill id.
        intent.putExtra("billid", item.getValue());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage++;
        new ActionTask(this).execute(mLoadMore);
    }

    public class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCardArray.size();
        }

        @Override
        public Object getItem(int position) {
            return mCardArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView hv;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Row views are inflated only when nothing is recycled; the holder keeps the lookups
            // so recycled rows skip findViewById.
            if (convertView == null) {
                hv = new HolderView();
                convertView = inflater.inflate(R.layout.bill_audit_card_item, null);
                hv.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
                hv.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
                hv.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
                hv.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
                convertView.setTag(hv);
            } else {
                hv = (HolderView) convertView.getTag();
            }
            BaseCardArray item = mCardArray.get(position);
            // Clearing first is needed because a recycled row still holds the previous card's
            // extra lines.
            hv.llContainer.removeAllViews();
            // The state icon appears only when stepover is "1", that is, on finished steps.
            hv.iv_bill_state.setVisibility("1".equals(mStepOver) ? View.VISIBLE : View.GONE);
            if ("1".equals(mStepOver)) {
                hv.iv_bill_state.setBackgroundResource(R.mipmap.bill_effect);
            }
            // first, second and other are each a JSON array of BaseCard. For the title and the
            // number, the last entry's field wins, because each entry overwrites the text.
            for (BaseCard card : JSONArray.parseArray(item.getFirst(), BaseCard.class)) {
                hv.tv_bill_title.setText(card.getField());
            }
            for (BaseCard card : JSONArray.parseArray(item.getSecond(), BaseCard.class)) {
                hv.tv_bill_no.setText(card.getField());
            }
            for (BaseCard card : JSONArray.parseArray(item.getOther(), BaseCard.class)) {
                View view = inflater.inflate(R.layout.bill_audit_card_item_textview, null);
                TextView textview = (TextView) view.findViewById(R.id.textView1);
                textview.setText(card.getField());
                // The global font size is a string that must parse as a float; for example, "14"
                // gives 14 sp text.
                textview.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
                hv.llContainer.addView(view);
            }
            return convertView;
        }
    }

    class HolderView {
        public TextView tv_bill_title, tv_bill_no;
        public ImageView iv_bill_state;
        public LinearLayout llContainer;
    }

    /** 审核后刷新列表的广播 */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.checkbill.card".equals(intent.getAction())) {
                // A refresh restarts at page 0 and reloads through mInit, replacing both the list
                // and the adapter.
                mPage = 0;
                new ActionTask(BillAuditCardActivity.this).execute(mInit);
            }
        }
    };
}
