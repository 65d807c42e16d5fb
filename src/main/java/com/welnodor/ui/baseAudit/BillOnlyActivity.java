/*
 * Lists the audit steps of one module, each with a count and a numbered marker, and opens the bill
 * list for a step when its row is tapped. onCreate reads the module settings from the launching
 * intent and registers a receiver for "action.check_only". Both onResume and that broadcast start
 * a load task, and its onActionChanges puts the step response into mResponse. onLoaded then
 * rebuilds two parallel columns, one row per step in txtControls and one marker in txtNoControls,
 * so row i on one side lines up with marker i on the other. Each row's tag is its AuditStepModel,
 * which onClick reads to fill the extras of the next screen.
 */
package com.welnodor.ui.baseAudit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.AuditStepModel;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.List;

/**
 * 文件名：BillOnlyActivity
 * 描述：审核步骤列表
 **/
public class BillOnlyActivity extends BaseEditActivity<AddView, BaseModel> implements View.OnClickListener {
    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();
    /**
     * Passed through unchanged to the next screen; moduleId also selects which steps are loaded.
     */
    private String moduleId, moduleName, purview;
    private String mIsCard;
    private int mHasSearch;
    /**
     * Defaults to 0 when the intent has no "menuid" extra, and is sent with the step request.
     */
    private int mMenuid;
    private String mDllUrl;
    private LinearLayout txtControls, txtNoControls;

    public BillOnlyActivity() {
        super(AddView.class,R.layout.bill_check_list);
    }

    @Override
    public void objectAction() {

    }

    @Override
    public String onActionChanges(String... strings) {
        mResponse = mHttpClient.getAuditStep_Base(moduleId, mMenuid);
        return null;
    }

    @Override
    public void onClick(View v) {
        AuditStepModel item = (AuditStepModel) v.getTag();
        Intent backIntent;
        // Only the exact string "0" chooses the list screen; any other value, including a missing
        // extra, opens the card screen.
        if("0".equals(mIsCard)){
            backIntent = new Intent(BillOnlyActivity.this,
                    BillOnlyItemListActivity.class);
        }else{
            backIntent = new Intent(BillOnlyActivity.this,
                    BillOnlyCardActivity.class);
        }
        backIntent.putExtra("moduleId", moduleId);
        backIntent.putExtra("moduleName", moduleName);
        backIntent.putExtra("purview", purview);
        backIntent.putExtra("hasSearch", mHasSearch);
        backIntent.putExtra("stepGroup", item.getStepgroup());
        backIntent.putExtra("stepCode", item.getStepcode());
        backIntent.putExtra("stepOver", item.getStepover());
        backIntent.putExtra("condflag", item.condflag);
        backIntent.putExtra("dllurl", mDllUrl);
        startActivity(backIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        moduleName = intent.getStringExtra("moduleName");
        moduleId = intent.getStringExtra("moduleId");
        purview = intent.getStringExtra("purview");
        mIsCard = intent.getStringExtra("isCard");
        mHasSearch = intent.getIntExtra("hasSearch", 0);
        mDllUrl = intent.getStringExtra("dllurl");
        mMenuid = intent.getIntExtra("menuid", 0);
        // Read once here and used by getDefaultTop to size the first marker's top margin.
        mWindowHeight = Util.getWindowHeight(this);
        showTitle(moduleName);
        txtControls = (LinearLayout) findViewById(R.id.txtControls);
        txtNoControls = (LinearLayout) findViewById(R.id.txtNoControls);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.check_only");
        // Registered here and unregistered in onDestroy, so a refresh broadcast reloads the steps
        // for as long as this screen exists, even while it is not in front.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts after returning from a step's bill
        // screen.
        new ActionTask(this, "数据加载中...").execute();
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public void onLoaded(String s) {
        if (mResponse.getSuccess()) {
            // Both columns are cleared before rebuilding, so repeated loads from onResume or the
            // broadcast do not stack duplicate rows; after a failed load the old rows stay.
            txtControls.removeAllViews();
            txtNoControls.removeAllViews();
            String result = "" + mResponse.getData();
            List<AuditStepModel> mAuditStepModels = JSON.parseArray(result, AuditStepModel.class);
            if (mAuditStepModels == null) return;
            for (int i = 0; i < mAuditStepModels.size(); i++) {
                View cView = LayoutInflater.from(this).inflate(R.layout.bill_check_item, null);
                TextView item_title = (TextView) cView.findViewById(R.id.item_title);
                TextView item_num= (TextView) cView.findViewById(R.id.item_num);
                AuditStepModel item = mAuditStepModels.get(i);
                item_title.setText(item.getStepgroup());
                item_num.setText(item.getCount());
                cView.setTag(item);
                txtControls.addView(cView);
                //级次
                View noCView = LayoutInflater.from(this).inflate(R.layout.bill_check_no,null);
                TextView item_no = (TextView) noCView.findViewById(R.id.item_no);
                ImageView item_line = (ImageView) noCView.findViewById(R.id.item_line);
                ImageView item_arraw = (ImageView) noCView.findViewById(R.id.item_arraw);
                // bottomed marks markers that get a connector below them; it turns false for the
                // last marker and for a single step.
                boolean bottomed=true;
                // A single step gets no line or arrow, only the top margin that aligns its marker
                // with its row.
                if(mAuditStepModels.size()==1){
                    item_line.setVisibility(View.GONE);
                    item_arraw.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, getDefaultTop(), 0, 0);
                    noCView.setLayoutParams(params);
                    bottomed = false;
                }else{
                    // Only the first marker gets the top margin; later markers stack directly
                    // under it.
                    if(i==0){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, getDefaultTop(), 0, 0);
                        noCView.setLayoutParams(params);
                    }else if(i==mAuditStepModels.size()-1){
                        bottomed=false;
                        item_line.setVisibility(View.GONE);
                        item_arraw.setVisibility(View.GONE);
                    }else{
                        item_line.setVisibility(View.GONE);
                    }
                    // For a marker with a connector, the one just before the last shows an arrow
                    // and earlier ones show a line, overriding the hiding done above. With 3
                    // steps, marker 0 shows a line, marker 1 an arrow and marker 2 neither; with 2
                    // steps, marker 0 shows an arrow and marker 1 neither.
                    if(bottomed){
                        if((i+1)==(mAuditStepModels.size()-1)){
                            item_line.setVisibility(View.GONE);
                            item_arraw.setVisibility(View.VISIBLE);
                        }else{
                            item_arraw.setVisibility(View.GONE);
                            item_line.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // An index sent by the server wins; otherwise the marker shows the 1-based
                // position, so the third step shows 3.
                if(TextUtils.isEmpty(item.getIndex())){
                    item_no.setText((i+1)+"");
                }else{
                    item_no.setText(item.getIndex()+"");
                }
                // Only the left-hand row is clickable; the number markers get no listener.
                cView.setOnClickListener(this);
                txtNoControls.addView(noCView);
            }
        } else {
            // The inner message is shown when it has text; otherwise the general message is used.
            if(mResponse.getInnerMsg()!=null && !TextUtils.isEmpty(mResponse.getInnerMsg()+"")){
                Util.showToast(mResponse.getInnerMsg()+"");
            }else{
                Util.showToast(mResponse.getMsg()+"");
            }
        }
    }

    private int mWindowHeight;
    /**
     * Maps the window height to a top margin, e.g. a height of 2560 gives 110 and any height not
     * listed gives 50.
     */
    private int getDefaultTop() {
        if (mWindowHeight == 1920)
            return 80;
        else if (mWindowHeight == 2560)
            return 110;
        else if (mWindowHeight == 888)
            return 40;
        else
            return 50;
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context,Intent intent) {
            if (intent.getAction().equals("action.check_only")) {
                // Starts the same load as onResume, using the task constructor that takes no
                // message text.
                new ActionTask(BillOnlyActivity.this).execute();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered after destroy would
        // keep this activity from being released.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
