/*
 * Shows a report's detail rows as cards in a list whose pull-past-the-end gesture loads further
 * pages. onCreate reads the module, tab and row ids from the Intent and runs the first load
 * through ActionTask. onActionChanges makes the request and returns a tag, and onLoaded acts on
 * that tag. mInit fills mCardArray and creates the adapter, while mLoadMore parks a new page in
 * mMoreArray for onLoaded to append. CardAdapter reads mCardArray directly, so the list, the page
 * counter and the adapter are state shared across these calls.
 */
package com.welnodor.ui.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseCardArray;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.ReportCardArray;
import com.welnodor.entities.ReportCardModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a pull-to-refresh list of report cards, and acts as both the refresh listener and the
 * row-click listener for that list.
 */
public class ReportDetailCardActivity extends BaseEditActivity<HListView, BaseCard>
        implements OnItemClickListener, OnRefreshListener2<ListView> {
    /**
     * Read from the Intent extras in onCreate and sent unchanged with every card request.
     */
    private String mModuleId, mModuleName, mTabId, mRow;

    private PullToRefreshListView mCardListView;
    private CardAdapter mCardAdapter;
    /**
     * Page index sent with each request. It starts at 0 for the first load, goes up by one before
     * each load-more and is put back if that request fails.
     */
    private int mPage = 0;

    /**
     * Tags are compared by identity in onActionChanges, so only these exact String constants
     * select a branch there.
     */
    private final String mInit = "mInit";
    private final String mLoadMore = "mLoadMore";
    private final String mLoadOver = "mLoadOver";

    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Kept after each request so that onLoaded's fallback branch can show the server's inner
     * message.
     */
    private BaseResponse mResponse = new BaseResponse();
    /**
     * Backing list read directly by CardAdapter. mInit replaces it outright; load-more grows it in
     * place.
     */
    private List<ReportCardArray> mCardArray = new ArrayList<>();
    /**
     * The last non-empty load-more page, appended to mCardArray on the main thread in onLoaded.
     */
    private List<ReportCardArray> mMoreArray;

    public ReportDetailCardActivity() {
        super(HListView.class, R.layout.activity_card);
    }

    @Override
    public void objectAction() {
    }

    @Override
    public String onActionChanges(String... params) {
        String tag = null;
        if (params == null || params.length <= 0)
            return tag;
        // The == check matches only when the caller passes this same constant, as onCreate and
        // onPullUpToRefresh do.
        if ((tag = params[0]) == mInit) {
            // 卡片式查询
            mResponse = mHttpClient.getReportDetailCards(mModuleId, mTabId, mRow, mPage);
            if (mResponse.getSuccess()) {
                // The response data is parsed into a model whose own data field is another JSON
                // array string, so the parse runs twice.
                ReportCardModel model = JSONObject.parseObject("" + mResponse.getData(), ReportCardModel.class);
                mCardArray = JSONArray.parseArray(model.getData(), ReportCardArray.class);
                return mInit;
            }
            return null;
        }
        // 停留在加载更多上，加载更多
        if (tag == mLoadMore) {
            mResponse = mHttpClient.getReportDetailCards(mModuleId, mTabId, mRow, mPage);
            if (mResponse.getSuccess()) {
                ReportCardModel model = JSONObject.parseObject("" + mResponse.getData(), ReportCardModel.class);
                List<ReportCardArray> array = JSONArray.parseArray(model.getData(), ReportCardArray.class);
                // An empty page returns mLoadOver so onLoaded only shows the end-of-data toast;
                // mMoreArray keeps its previous page.
                if (array.size() > 0) {
                    mMoreArray = array;
                    return mLoadMore;
                }
                return mLoadOver;
            }
            // Undoes the mPage++ from onPullUpToRefresh so the next pull asks for the same page
            // again, e.g. page 3 fails, mPage goes back to 2, and the next pull requests 3.
            mPage--;
            return null;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCardListView = (PullToRefreshListView) this.findViewById(R.id.card_container);
        mCardListView.setOnRefreshListener(this);
        // Only pulling past the end of the list starts a load, so all the work sits in
        // onPullUpToRefresh.
        mCardListView.setMode(Mode.PULL_FROM_END);
        Intent intent = this.getIntent();
        mModuleId = intent.getStringExtra("moduleid");
        mModuleName = intent.getStringExtra("modulename");
        mTabId = intent.getStringExtra("tabid");
        mRow = intent.getStringExtra("row");
        this.showTitle(mModuleName);
        // First page with mPage still 0. Its tag decides in onLoaded whether an adapter exists at
        // all.
        new ActionTask(this).execute(mInit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Called with the tag from onActionChanges. The adapter is created only on mInit; until init
     * has succeeded, a pull-up asks for the first page again.
     */
    @Override
    public void onLoaded(String tag) {
        if (mInit.equals(tag)) {
            // Each branch of onLoaded calls onRefreshComplete, so the pull indicator is released
            // whether the load succeeded, ran out or failed.
            mCardListView.onRefreshComplete();
            // The adapter keeps no copy of the data. Later pages only need addAll on mCardArray
            // followed by notifyDataSetChanged.
            mCardAdapter = new CardAdapter();
            ListView cardListView = mCardListView.getRefreshableView();
            cardListView.setAdapter(mCardAdapter);
            cardListView.setOnItemClickListener(this);
        } else if (mLoadMore.equals(tag)) {
            mCardListView.onRefreshComplete();
            // Appends rather than replaces, so rows already shown keep their positions.
            mCardArray.addAll(mMoreArray);
            mCardAdapter.notifyDataSetChanged();
        } else if (mLoadOver.equals(tag)) {
            mCardListView.onRefreshComplete();
            Util.showToast("数据已加载完毕.");
        } else {
            mCardListView.onRefreshComplete();
            // A null tag from a failed request lands here.
            Util.showToast(mResponse.getInnerMsg());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        if (mCardAdapter == null) {
            new ActionTask(this).execute(mInit);
            return;
        }
        // Raised before the task runs, so the request carries the next page number; the failure
        // path in onActionChanges lowers it again.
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
            // The row's views are looked up once when the layout is inflated and then cached in
            // the tag, so a recycled convertView skips findViewById.
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                LayoutInflater mInflater = (LayoutInflater) ReportDetailCardActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.bill_audit_card_item, null);
                holderView.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
                holderView.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
                holderView.iv_bill_state = (ImageView) convertView.findViewById(R.id.iv_bill_state);
                holderView.llContainer = (LinearLayout) convertView.findViewById(R.id.bill_card_item_container);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            BaseCardArray array = mCardArray.get(position);

            // Each card entry carries three JSON array strings: the title row, the second line,
            // and any number of further lines.
            List<BaseCard> firstRow = JSONArray.parseArray(array.getFirst(), BaseCard.class);
            List<BaseCard> sndRow = JSONArray.parseArray(array.getSecond(), BaseCard.class);
            List<BaseCard> otherRows = JSONArray.parseArray(array.getOther(), BaseCard.class);

            // A recycled row still holds the extra lines of the card it showed before, so they are
            // cleared before this card's lines are added.
            holderView.llContainer.removeAllViews();
            holderView.iv_bill_state.setVisibility(View.GONE);
            // Each entry overwrites the title, so the last one wins: a first row of two cards
            // shows the second card's field.
            for (BaseCard data : firstRow) {
                holderView.tv_bill_title.setText(data.getField());
            }

            for (BaseCard data : sndRow) {
                holderView.tv_bill_no.setText(data.getField());
            }

            for (BaseCard baseCard : otherRows) {
                LayoutInflater mInflater = (LayoutInflater) ReportDetailCardActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // One small layout is inflated for each extra line, so a card with four other
                // entries gets four stacked TextViews.
                View otherView = mInflater.inflate(R.layout.bill_audit_card_item_textview, null);
                TextView otherTV = (TextView) otherView.findViewById(R.id.textView1);
                otherTV.setText(baseCard.getField());
                // The font size setting is stored as text and parsed for every line, so it must
                // hold a number such as "14".
                otherTV.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
                holderView.llContainer.addView(otherView);
            }
            return convertView;
        }
    }

    /**
     * View holder for one card row, cached in the row's tag by getView.
     */
    class HolderView {
        public TextView tv_bill_title, tv_bill_no;
        public ImageView iv_bill_state;
        public LinearLayout llContainer;
    }
}
