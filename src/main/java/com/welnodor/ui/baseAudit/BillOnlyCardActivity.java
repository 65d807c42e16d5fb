/*
 * Shows a pageable list of bill cards for one module and step, fetched from the server, and lets
 * the user open one card or batch-audit several. Launch extras fix the module and step, and
 * onCreate either opens a search screen first or loads page 0 at once. Search results, broadcasts,
 * pull-up and the more menu all start an ActionTask with one of four action constants.
 * onActionChanges does the network call for that action and returns a constant, and onLoaded
 * branches on it to rebuild or extend the adapter, roll back the page counter, or carry on a batch
 * audit. The adapter's checkboxes feed mCheckItems and mCheckItemValues, which the long-click and
 * audit flow read.
 */
package com.welnodor.ui.baseAudit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseCard;
import com.welnodor.entities.BaseCardArray;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.WebViewActivity;
import com.welnodor.ui.bill.BillMoreOperationActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;
import com.welnodor.views.user.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillOnlyCardActivity extends BaseEditActivity<HListView, BaseCard>
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener {
    private PullToRefreshListView mCardListView;
    private CardAdapter mCardAdapter;
    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();
    /**
     * mSearchData stays null until a search screen returns, and after that it is sent with every
     * page request as the filter.
     */
    private String mModuleId, mModuleName, mStepCode, mStepGroup, mPurview,mSearchData,mDllUrl;
    private String mStepOver, mCondflag;
    private Vibrator mVibrator;
    /**
     * Every checkbox the adapter creates is kept here, so a long click can show them all at once;
     * it is cleared whenever the list is rebuilt or extended.
     */
    private ArrayList<CheckBox> mCheckItems = new ArrayList<CheckBox>();
    /**
     * Cards whose checkbox is ticked, in the order they were ticked; the first entry is always the
     * next one to be audited.
     */
    private ArrayList<BaseCardArray> mCheckItemValues = new ArrayList<BaseCardArray>();
    /**
     * Backs CardAdapter: an init load replaces it, and a load-more appends to it.
     */
    private List<BaseCardArray> mCardArray = new ArrayList<BaseCardArray>();
    /**
     * Holds a freshly fetched page between the background call and onLoaded, which appends it to
     * mCardArray.
     */
    private List<BaseCardArray> mMoreArray;
    private BaseCardArray mCurBillObj;
    /**
     * Zero-based page index sent to the server; pull-up raises it, and a failed refresh lowers it
     * again.
     */
    private int mPage = 0;
    private int mHasSearch = 0;
    /**
     * Action tags passed to ActionTask; onActionChanges compares them by reference, which works
     * because callers always pass these same fields.
     */
    private final String mInit = "mInit";
    private final String mLoadMore = "mLoadMore";
    private final String mLoadOver = "mLoadOver";
    private final String mLoadAudit = "mLoadAudit";
    private boolean mIsWebUrl = false;
    private boolean mMuitlAudit;//是否多选审批
    /**
     * A random suffix for the more-menu broadcast action, so only this instance reacts to the menu
     * it opened.
     */
    private String mReveiverGuid = UUID.randomUUID().toString();
    public BillOnlyCardActivity() {
        super(HListView.class, com.welnodor.R.layout.activity_card);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mModuleId = intent.getStringExtra("moduleId");
        mModuleName = intent.getStringExtra("moduleName");
        mStepCode = intent.getStringExtra("stepCode");
        mStepGroup = intent.getStringExtra("stepGroup");
        mPurview = intent.getStringExtra("purview");
        mHasSearch = intent.getIntExtra("hasSearch", 0);
        mStepOver = intent.getStringExtra("stepOver");
        mCondflag = intent.getStringExtra("condflag");
        mDllUrl = intent.getStringExtra("dllurl");

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mCardListView = (PullToRefreshListView) findViewById(com.welnodor.R.id.card_container);
        mCardListView.setOnRefreshListener(this);
        // Only pulling up at the list's end triggers a refresh, and onPullUpToRefresh loads the
        // next page; onPullDownToRefresh does nothing.
        mCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // getLoadingLayoutProxy(true, false) targets the start loading layout only, so these
        // labels are not applied to the end layout.
        ILoadingLayout startLabels = mCardListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        showTitle(mModuleName);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.check_only.card");
        // One receiver handles both the list-refresh action and this instance's more-menu action,
        // and onReceive tells them apart by action string.
        registerReceiver(mRefreshBroadcastReceiver, filter);
        //监听更多按钮广播
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("broadcast.action.more.BaseListActivity"+mReveiverGuid);
        registerReceiver(mRefreshBroadcastReceiver, filter1);

        // A finished step, a condition flag or the hasSearch extra makes the user pick a filter
        // before any data loads; the search result then starts the init load in onActivityResult.
        if("1".equals(mStepOver) || "1".equals(mCondflag) || mHasSearch ==1){
            Intent intentSearch = new Intent(this, SearchInfoActivity.class);
            intentSearch.putExtra("moduleId", mModuleId);
            intentSearch.putExtra("stepcode", mStepCode);
            intentSearch.putExtra("moduleName", mModuleName);
            // The search screen gets type 4 when mCondflag is "1" and type 2 otherwise, while the
            // more menu sends type 1 in the same case.
            intentSearch.putExtra("type",   "1".equals(mCondflag)? 4 : 2);
            startActivityForResult(intentSearch,10);
        }else{
            new ActionTask(this).execute(mInit);
        }
        showObject("操作");

    }

    /**
     * 更多按钮
     */
    @Override
    public void objectAction() {
        Intent intent = new Intent(this,
                BillMoreOperationActivity.class);
        // The two titles are separated by a pipe, and handleMoreItem compares against the same two
        // strings when the menu broadcasts a choice.
        intent.putExtra("buttons","查询|审批");
        intent.putExtra("broadcastAction","broadcast.action.more.BaseListActivity"+mReveiverGuid);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 carries search data. If its dialog extra is empty the screen closes;
        // otherwise the page resets to 0 and the list reloads with the new filter.
        if (resultCode == 10) {
            if("".equals(data.getStringExtra("dialog"))){
                finish();
            }else{
                mPage = 0;
                mSearchData = data.getStringExtra("data");
                new ActionTask(this).execute(mInit);
            }
        } else if (mCardAdapter == null) {
            finish();
        }
    }

    @Override
    public String onActionChanges(String... params) {
        if (params != null && params.length > 0) {
            String acion = params[0];
            if (acion == mInit) {
                // Fetches page mPage with the current filter; on success the parsed page replaces
                // mCardArray, and on failure mCardArray stays as it was and null is returned.
                mResponse = mHttpClient.getAuditCard_Base(mModuleId, mStepCode, mStepOver,mSearchData, mPage);
                if (mResponse.getSuccess()) {
                    // Appending an empty string turns the response data into text for fastjson to
                    // parse as a list of BaseCardArray.
                    mCardArray = JSONArray.parseArray(mResponse.getData() + "", BaseCardArray.class);
                    return mInit;
                }
            } else if(acion == mLoadMore){
                mResponse = mHttpClient.getAuditCard_Base(mModuleId, mStepCode, mStepOver,mSearchData, mPage);
                if (mResponse.getSuccess()) {
                    List<BaseCardArray> moreArray = JSONArray.parseArray(mResponse.getData() + "", BaseCardArray.class);
                    // An empty page means there is no more data, so mLoadOver is returned and the
                    // list stays unchanged.
                    if (moreArray.size() > 0) {
                        mMoreArray = moreArray;
                        return mLoadMore;
                    } else {
                        return mLoadOver;
                    }
                }
            }else if(acion == mLoadAudit){
                // Audits only mCurBillObj and returns mLoadAudit whether or not the server
                // accepted it; onLoaded shows the server's tip message either way.
                mResponse = mHttpClient.audit_OK_Base(mModuleId,mStepCode,"F",mCurBillObj.getValue(),"批量审核","");
                return mLoadAudit;
            }
        }
        // A null return, or any failed fetch, matches none of the constants in onLoaded, so its
        // last branch reports mResponse's inner message.
        return null;
    }

    @Override
    public void onLoaded(String params) {
        if (mInit.equals(params)) {
            // A new adapter is built for every init load, and the checked state is dropped because
            // the old checkboxes belonged to rows that are being replaced.
            mCardAdapter = new CardAdapter();
            ListView actualListView = mCardListView.getRefreshableView();
            actualListView.setAdapter(mCardAdapter);
            actualListView.setOnItemClickListener(this);
            actualListView.setOnItemLongClickListener(this);
            mCheckItems.clear();
            mCheckItemValues.clear();
        }else if(mLoadMore.equals(params)){
            // The new page is appended before notifyDataSetChanged, so getCount already sees the
            // longer list when the rows are redrawn.
            mCardArray.addAll(mMoreArray);
            mCardListView.onRefreshComplete();
            mCardAdapter.notifyDataSetChanged();
            mCheckItems.clear();
            mCheckItemValues.clear();
        }else if(mLoadOver.equals(params)){
            mCardListView.onRefreshComplete();
            Util.showToast("数据已加载完毕.");
        }else if(mLoadAudit.equals(params)){
            // The audited card is removed first, so the size check below decides whether another
            // card is still waiting.
            mCheckItemValues.remove(mCurBillObj);
            Util.showToast(mResponse.getTipMsg());
            if(mCheckItemValues.size()>0){
                mCurBillObj = mCheckItemValues.get(0);
                // Audits run one at a time; each finished call starts the next. For example, three
                // ticked cards lead to three audit calls and then one reload from page 0.
                new ActionTask(this).execute(mLoadAudit);
            }else{//重新加载列表
                mPage = 0;
                new ActionTask(this).execute(mInit);
            }
        }else{
            if(mCardListView.isRefreshing()){
                mCardListView.onRefreshComplete();
                // A failed load-more is undone. For example, if fetching page 2 fails, mPage goes
                // back to 1, so the next pull-up asks for page 2 again.
                if(mPage > 0){
                    mPage -= 1;
                }
            }
            Util.showToast(mResponse.getInnerMsg());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts a header row of the refreshable list, so the card index is position
        // minus one.
        BaseCardArray item = mCardArray.get(position - 1);
        if(!TextUtils.isEmpty(mDllUrl)){
            // Uri.encode percent-escapes the user name and password so any special characters stay
            // inside their query parameters.
            String url = GlobalData.GetUserData("OAUrl")+ mDllUrl+"?id="+item.getValue()+"&stepcode="+mStepCode+ "&moduleid="+ mModuleId
                    + "&username="+Uri.encode(GlobalData.getUserName()) + "&password="+Uri.encode(GlobalData.GetUserData(Constants.Password));
            // Marks that a web page was opened, so onRestart reloads the list when the user comes
            // back.
            mIsWebUrl = true;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("moduleName", mModuleName+"-详情");
            startActivity(intent);
        }else {
            Intent intent = new Intent(BillOnlyCardActivity.this, BillOnlyCheckDetailActivity.class);
            intent.putExtra("moduleId", mModuleId);
            intent.putExtra("moduleName", mModuleName);
            intent.putExtra("stepGroup", mStepGroup);
            intent.putExtra("purview", mPurview);
            intent.putExtra("stepCode", mStepCode);
            intent.putExtra("stepOver", mStepOver);
            // The detail screen receives the card's key and value under the extra names
            // "parmaryKey" and "parmaryValue", spelled as shown.
            intent.putExtra("parmaryKey", item.getKey());
            intent.putExtra("parmaryValue", item.getValue());
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage += 1;
        new ActionTask(this).execute(mLoadMore);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int position, long id) {
         // When mStepOver is "1", multi-select is never entered, and returning false leaves the
         // long press unconsumed.
         if("1".equals(mStepOver)){
         return false;
         }
        mVibrator.vibrate(50);
        Util.showToast("进入多选审批模式.");
        mMuitlAudit = true;
        // Only checkboxes already created are shown here; rows drawn later read mMuitlAudit in
        // getView and show their own.
        for (CheckBox checkBox : mCheckItems) {
            checkBox.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 从网页详情返回时重新加载列表
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only returning from the web detail screen triggers a reload; returning from other
        // screens keeps the current list and page.
        if(mIsWebUrl){
            mPage = 0;
            new ActionTask(this).execute(mInit);
        }

    }

    /**
     * 功能：广播接收者
     *
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An outside refresh request resets paging to 0 and rebuilds the list from the server.
            if(action.equals("action.check_only.card")){
                mPage = 0;
                new ActionTask(BillOnlyCardActivity.this).execute(mInit);
            }else if(("broadcast.action.more.BaseListActivity"+mReveiverGuid).equals(action)){
                String title = intent.getStringExtra("item");
                handleMoreItem(title);
             }
        }
    };

    /**
     * 更多按钮操作  审核和查询
     * @param title
     */
    private void handleMoreItem(String title) {
        if("查询".equals(title)){
            Intent intentSearch = new Intent(this, SearchInfoActivity.class);
            intentSearch.putExtra("moduleId", mModuleId);
            intentSearch.putExtra("moduleName", mModuleName);
            intentSearch.putExtra("stepcode", mStepCode);
            intentSearch.putExtra("type",   "1".equals(mCondflag)? 4 : 1);
            startActivityForResult(intentSearch,10);
        }else if("审批".equals(title)){
            // Audit needs at least one ticked card, so a long click to show the checkboxes must
            // come first.
            if(mCheckItemValues.size() == 0){
                Util.showToast("请至少选择一条记录.");
                return;
            }
            IosAlert.Alert(BillOnlyCardActivity.this, "系统提示", "确定批量审核"+mCheckItemValues.size() + "张单据?"
                    , "确定", new IosAlert.OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    // The first ticked card starts the chain; onLoaded removes each finished card
                    // and picks the next one.
                    mCurBillObj = mCheckItemValues.get(0);
                    new ActionTask(BillOnlyCardActivity.this).execute(mLoadAudit);
                }
            }, new String[]{"取消"}, null);

        }
    }


    /**
     * 功能：单据列表适配器
     *
     */
    public class CardAdapter extends BaseAdapter {

        public CardAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mCardArray.size();
        }

        @Override
        public Object getItem(int position) {return mCardArray.get(position);}

        @Override
        public long getItemId(int position) {return position;}

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused, so each call
            // also creates a new checkbox.
            HolderView holder = new HolderView();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(com.welnodor.R.layout.bill_audit_card_item, null);
            holder.cb_item = (CheckBox) convertView.findViewById(com.welnodor.R.id.cb_item);
            holder.cb_item.setOnCheckedChangeListener(item_combobox_checked_changed);
            // New rows follow the current multi-select mode, so rows that scroll into view after a
            // long click also show their checkbox.
            holder.cb_item.setVisibility(mMuitlAudit? View.VISIBLE : View.GONE);
            holder.tv_bill_title = (TextView) convertView.findViewById(com.welnodor.R.id.tv_bill_title);
            holder.tv_bill_no = (TextView) convertView.findViewById(com.welnodor.R.id.tv_bill_no);
            holder.iv_bill_state= (ImageView) convertView.findViewById(com.welnodor.R.id.iv_bill_state);
            holder.llContainer = (LinearLayout) convertView.findViewById(com.welnodor.R.id.bill_card_item_container);
            convertView.setTag(holder);

            BaseCardArray cardArray = mCardArray.get(position);
            // Each card carries three JSON strings; first and second fill the title and number,
            // and other adds one text line per entry.
            List<BaseCard> firstArray = JSONArray.parseArray(cardArray.getFirst(), BaseCard.class);
            List<BaseCard> secondArray = JSONArray.parseArray(cardArray.getSecond(), BaseCard.class);
            List<BaseCard> otherArray = JSONArray.parseArray(cardArray.getOther(), BaseCard.class);
            holder.llContainer.removeAllViews();
            if ("1".equals(mStepOver)) {
                holder.iv_bill_state.setBackgroundResource(com.welnodor.R.mipmap.bill_effect);
            }
            // If first or second holds several entries, the last one is the text that stays.
            for (BaseCard firstCard : firstArray) {
                holder.tv_bill_title.setText(firstCard.getField());
            }
            for (BaseCard secondCard : secondArray) {
                holder.tv_bill_no.setText(secondCard.getField());
            }
            for (BaseCard otherCard : otherArray) {
                View item = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.welnodor.R.layout.bill_audit_card_item_textview, null);
                TextView textView = (TextView) item.findViewById(com.welnodor.R.id.textView1);
                textView.setText(otherCard.getField());
                // The font size comes from GlobalData as a string and must parse as a float.
                textView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
                holder.llContainer.addView(item);
            }
            // The tag ties the checkbox to its card, so the check listener knows which card to add
            // or remove.
            holder.cb_item.setTag(cardArray);
            // Checkboxes from every getView call pile up here until the next init or load-more
            // clears the list.
            mCheckItems.add(holder.cb_item);
            return convertView;
        }

    }

    class HolderView {
        public CheckBox cb_item;
        public TextView tv_bill_title,tv_bill_no;
        public LinearLayout llContainer;
        public ImageView iv_bill_state;
    }

    /**
     * Ticking adds the card from the checkbox tag to mCheckItemValues and unticking removes it,
     * and that list is what the batch audit reads.
     */
    private CompoundButton.OnCheckedChangeListener item_combobox_checked_changed = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BaseCardArray cardArray = (BaseCardArray) buttonView.getTag();
            if (isChecked) {
                mCheckItemValues.add(cardArray);
            } else {
                mCheckItemValues.remove(cardArray);
            }
        }
    };
}
