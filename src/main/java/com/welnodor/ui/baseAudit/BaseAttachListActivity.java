/*
 * Shows a vertical list of attachment-menu buttons for one module step and opens the matching
 * attachment screen when one is tapped. initialize reads the module, step and row from the
 * launching intent and starts a load task. onActionChanges fetches the attachment list into
 * mResponse, and onLoaded turns that list into buttons in the right-hand container. Each button
 * carries its AttachModel as its tag, which onClick reads to decide which screen to start and what
 * extras to pass on.
 */
package com.welnodor.ui.baseAudit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.AttachModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.Report;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.billAudit.BillAttachActivity;
import com.welnodor.ui.billAudit.BillAttachCardActivity;
import com.welnodor.util.Util;
import com.welnodor.views.AttachmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：BaseAttachListActivity 描述：附加信息
 **/
@SuppressLint("InflateParams")
public class BaseAttachListActivity extends BaseEditActivity<AttachmentView, Report> implements View.OnClickListener {

    /**
     * mModuleId and mStepCode select what the server returns, while mRow is only forwarded to the
     * next screen.
     */
    private String mModuleId, mStepCode, mRow;
    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Written by onActionChanges and read by onLoaded, so onLoaded relies on the fetch having
     * already run.
     */
    private BaseResponse mResponse = new BaseResponse();
    private List<AttachModel> mAttachModels = new ArrayList<>();
    private LinearLayout mRight_container;
    public BaseAttachListActivity() {
        super(AttachmentView.class, R.layout.activity_menus);
    }

    @Override
    public void objectAction() {

    }

    @Override
    public String onActionChanges(String... params) {
        mResponse = mHttpClient.getAuditDetailAttach_Base(mModuleId, mStepCode);
        return null;
    }

    @Override
    public void onClick(View v) {
        try {
            Button btn = (Button) v;
            AttachModel item = (AttachModel) btn.getTag();
            // Only type 0 opens a screen; type 1 and any other value just show a toast and leave
            // this list open.
            int type = item.getType();
            if (type== 0) {
                Intent backIntent;
                // Menu mode 1 opens the card-style screen; every other mode opens the plain
                // attachment screen.
                if (item.getMenuMode() == 1) {
                    backIntent = new Intent(BaseAttachListActivity.this, BillAttachCardActivity.class);
                } else {
                    backIntent = new Intent(BaseAttachListActivity.this, BillAttachActivity.class);
                }
                backIntent.putExtra("moduleid", mModuleId);
                // The module name sent on is the tapped button's label, which onLoaded set from
                // the model's name.
                backIntent.putExtra("modulename", btn.getText() + "");
                backIntent.putExtra("tabid", item.getId() + "");
                backIntent.putExtra("row", mRow);
                startActivity(backIntent);
                // This list closes once the next screen starts, so going back from that screen
                // does not return here.
                this.finish();
            }else if(type==1){
                Util.showToast("暂不支持报表展示.");
            }else{
                Util.showToast("暂不支持此模版.");
            }

        } catch (Exception ex) {
            Util.showToast(ex.getStackTrace() + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        Intent intent = getIntent();
        mModuleId = intent.getStringExtra("moduleId");
        mStepCode = intent.getStringExtra("stepCode");
        mRow = intent.getStringExtra("row");
        mRight_container = (LinearLayout) this.findViewById(R.id.right_container);
        // Without both a module id and a step code there is nothing to request, so the screen
        // closes at once instead of loading.
        if (TextUtils.isEmpty(mModuleId) || TextUtils.isEmpty(mStepCode)) {
           finish();
        }else {
            new ActionTask(this, "数据加载中...").execute();
        }
    }

    @Override
    public void onLoaded(String object) {
        if (mResponse.getSuccess()) {
            String result = "" + mResponse.getData();
            mAttachModels = JSONArray.parseArray(result, AttachModel.class);
            // A null list and an empty list are handled the same way: a toast is shown and the
            // screen closes.
            if(mAttachModels!=null && mAttachModels.size() >0){
                for (int i = 0; i < mAttachModels.size(); i++) {
                    AttachModel item = mAttachModels.get(i);
                    LinearLayout cView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
                    Button button_first = (Button) cView.findViewById(R.id.tool_item);
                    button_first.setText(item.getName());
                    // Storing the model as the tag is what lets onClick recover it from the button
                    // alone.
                    button_first.setTag(item);
                    button_first.setOnClickListener(this);
                    mRight_container.addView(cView);
                }
            }else {
                Util.showToast("未配置任何附加信息.");
                finish();
            }

        } else {
            Util.showToast(mResponse.getTipMsg());
            finish();
        }
    }

}
