/*
 * Shows an editable form for one bill detail row and sends the edited row back. onCreate reads the
 * row JSON, module id and step code from the intent and starts an ActionTask. onActionChanges
 * fetches the column and attachment definitions into mResponse, and onLoaded reads mResponse, so
 * it depends on that fetch having run first. onLoaded builds the input controls into controlViews,
 * filled from the row when one was passed, and adds one button per attachment entry. The confirm
 * action reads controlViews back into a row JSON and broadcasts it under
 * "action.refreshBillDetail", which the detail list fragment listens for.
 */
package com.welnodor.ui.billAudit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.AttachModel;
import com.welnodor.entities.AuditDetailInfoModel;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FieldModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单详情
 */
public class BillItemInfoListDetailInfoActivity extends
        BaseEditActivity<AddView, BaseModel> {
    /**
     * Created in onCreate from this activity's context.
     */
    public LayoutInflater inflater;
    // 当前行的数据
    private String mRow;
    private String mModuleId;
    private String mStepcode;

    private LinearLayout mUnionContiners;

    private List<FieldModel> mFieldModels = new ArrayList<FieldModel>();

    private AuditDetailInfoModel mInfoModel;

    private List<AttachModel> mAttachModels = new ArrayList<AttachModel>();
    /**
     * Filled by Util.CreateControl in onLoaded and read by objectAction, so it stays empty until
     * the form definition has loaded.
     */
    private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();

    /**
     * Written by onActionChanges and read by onLoaded; until the fetch completes it is the default
     * response.
     */
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();

    public BillItemInfoListDetailInfoActivity() {
        super(AddView.class, R.layout.list_update);
    }

    @Override
    public void objectAction() {
        // Collects the current value of every control in controlViews into one row string.
        String row = Util.GetObjectData(this, controlViews);

        Intent intentData = new Intent();
        intentData.putExtra("data", row);
        // True when no row was passed in (null or ""), telling receivers that this is a new row
        // rather than an edit.
        intentData.putExtra("isAdd", TextUtils.isEmpty(this.mRow));
        intentData.setAction("action.refreshBillDetail");
        // The local send reaches in-process receivers such as the list fragment's brBillUpdate.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentData);
        // Restricts the following system-wide broadcast of the same intent to this app's package.
        intentData.setPackage(getPackageName());
        sendBroadcast(intentData);

        // Closes the form right after sending, whether or not the row was changed.
        finish();
    }

    @Override
    public String onActionChanges(String... args) {
        // 初始化数据
        mResponse = mHttpClient.getAuditDetail_Detail_Edit_Bill(mModuleId,
                this.mStepcode);

        // The returned null becomes the action handed to onLoaded, which does not branch on it.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        // Stays null when the list did not pass a row, which makes the form start empty.
        mRow = intent.getStringExtra("row");
        mModuleId = intent.getStringExtra("moduleid");
        mStepcode = intent.getStringExtra("stepcode"); // 职事步骤代码

        // 初始化控件
        this.mUnionContiners = (LinearLayout) findViewById(R.id.llContainerUnions);

        this.showTitle("");
        this.showObject("确定");

        // Starts the load; onActionChanges fetches the data and onLoaded builds the form from it.
        new ActionTask(this).execute();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onLoaded(String action) {
        try {
            // On failure only the server message is shown and no controls are built.
            if (mResponse.getSuccess()) {
                // Concatenating with "" turns the data into a string, whatever type getData
                // returns.
                mInfoModel = JSONObject.parseObject("" + mResponse.getData(),
                        AuditDetailInfoModel.class);

                // 动态设置控件
                if (mInfoModel != null) {

                    // The columns string is a JSON array with one FieldModel per input field.
                    mFieldModels = JSON.parseArray(mInfoModel.getColumns(),
                            FieldModel.class);
                    // With no column definitions, no field controls are created and the attachment
                    // buttons are still added.
                    if (mFieldModels != null && mFieldModels.size() > 0) {
                        // 新增或明细
                        if (!TextUtils.isEmpty(this.mRow)) {
                            // 创建时默认赋值
                            Util.CreateControl(this, mFieldModels,
                                    controlViews, view.txtContainer2, mRow,
                                    false);
                        } else {
                            // Creates empty controls for a new row; the branch above passes the
                            // row and false so each control starts with the row's value.
                            Util.CreateControl(this, mFieldModels,
                                    controlViews, view.txtContainer2);
                        }
                    }

                    // 附件功能
                    mAttachModels = JSON.parseArray(mInfoModel.getAttach(),
                            AttachModel.class);

                    // The button container becomes visible only when at least one attachment entry
                    // exists.
                    if (mAttachModels != null && mAttachModels.size() > 0) {
                        // 选项区域
                        this.mUnionContiners.setVisibility(View.VISIBLE);

                        for (int i = 0; i < mAttachModels.size(); i++) {
                            final AttachModel model = mAttachModels.get(i);

                            Button btnTmp = new Button(this);
                            btnTmp.setText(model.getName());
                            // The model is stored on the button so the shared click handler can
                            // read back which entry was tapped.
                            btnTmp.setTag(model);
                            btnTmp.setBackgroundResource(R.drawable.button_login);
                            btnTmp.setTextColor(R.color.login_reg);

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            // setMargins takes pixels, so this is 5 px on every side regardless of
                            // screen density.
                            lp.setMargins(5, 5, 5, 5);
                            btnTmp.setLayoutParams(lp);

                            btnTmp.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Button button = (Button) v;
                                    AttachModel tag = (AttachModel) button
                                            .getTag();
                                    // Type 0 opens an attachment screen, type 1 (report) and any
                                    // other type only show a toast.
                                    int type = tag.getType();
                                    if (type == 0) { // 附件
                                        Intent intentChoose;
                                        // Menu mode 1 chooses the card-style attachment screen;
                                        // every other value chooses the plain one.
                                        if (tag.getMenuMode() == 1) {
                                            intentChoose = new Intent(
                                                    BillItemInfoListDetailInfoActivity.this,
                                                    BillAttachCardActivity.class);
                                        } else {
                                            intentChoose = new Intent(
                                                    BillItemInfoListDetailInfoActivity.this,
                                                    BillAttachActivity.class);
                                        }
                                        intentChoose.putExtra("moduleid",
                                                mModuleId); // 模块ID
                                        intentChoose
                                                .putExtra(
                                                        "modulename",
                                                        ""
                                                                + button.getText()); // 模块名称
                                        // The entry id is turned into a string extra.
                                        intentChoose.putExtra("tabid", ""
                                                + tag.getId());
                                        // Passes the same row, which may be null when the form is
                                        // adding a new row.
                                        intentChoose.putExtra("row", mRow);
                                        startActivity(intentChoose);

                                    } else if (type == 1) { // 报表
                                        Util.showToast("暂不支持报表展示.");
                                    } else {
                                        Util.showToast("暂不支持此模版.");
                                    }

                                }
                            });

                            mUnionContiners.addView(btnTmp);
                        }
                    }
                }
            } else {
                Util.showToast(this.mResponse.getMsg());
            }
        } catch (Exception e) {
            // Any parse or layout error ends the build at that point; controls and buttons already
            // added stay on screen.
            Util.showToast(e.getMessage());
        }
    }
}
