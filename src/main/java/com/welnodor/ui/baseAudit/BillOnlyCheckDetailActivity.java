/*
 * Shows one record at its current approval step, lets the user edit its fields, and submits
 * approve, reject or close decisions. onCreate reads the record and step identifiers from the
 * launching intent and starts an ActionTask with the init tag. onActionChanges makes the HTTP
 * calls for a tag and leaves the last reply in mResponse. onLoaded reads mResponse for the tag
 * that was returned. The reject path may detour through BillOnlyBackActivity, whose result
 * re-enters through onActivityResult. Every successful submission ends in onBackPressed, which
 * broadcasts refresh actions before the screen closes.
 */
package com.welnodor.ui.baseAudit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.AuditDetailModel;
import com.welnodor.entities.BaseAuditDetailModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.ComboxModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.FlowModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.AttachmentActivity;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.util.DateUtils;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

/**
 * *************************************************************************************************
 *
 * 工单速查审核
 *
 * *************************************************************************************************
 */
public class BillOnlyCheckDetailActivity extends BaseEditActivity<AddView, BaseAuditDetailModel> implements View.OnClickListener {

    // region 属性
    private BaseAuditDetailModel mDetailModel = new BaseAuditDetailModel();

    private EditText txtCreated, txtMsg, txtUserId;
    private TextView txtStepGroup;
    private LinearLayout txtContent;
    private Spinner txtComment;
    private Button btnOk, btnPre, btnClose, btn_attach, btnInfoList, btn_addition;
    /**
     * All of these except mModelData, mAuditAdvice and mSelectStepCode come from intent extras in
     * onCreate. parmaryKey and parmaryValue identify the record, and mStepOver equal to "1" marks
     * a finished flow. mModelData is filled just before approval. mAuditAdvice and mSelectStepCode
     * hold the reject advice and target step.
     */
    private String StepGroup, StepCode, moduleId, parmaryValue, parmaryKey, mModelData, mStepOver, moduleName, mAuditAdvice, mSelectStepCode;
    /**
     * Parallel to mOpinions by index, so a spinner position maps straight to its opinion text.
     */
    private String[] commentData;
    private FlowModel mFlowModel = new FlowModel();

    private List<ComboxModel> mOpinions = new ArrayList<>();
    private List<FieldModel> mFieldModels = new ArrayList<>();

    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Shared between onActionChanges, which assigns it, and onLoaded, which reads it, so only the
     * last call of an action is checked for success.
     */
    private BaseResponse mResponse = new BaseResponse();
    /**
     * Its backselected flag, when "1", makes reject ask for a target step and take its advice from
     * the picker. It keeps its previous value if the parameter request fails.
     */
    private AuditDetailModel mAuditModel = new AuditDetailModel();

    /**
     * Action tags passed to ActionTask and compared with equals in onActionChanges and onLoaded.
     */
    private final String mInit = "mInit", mOk = "mOK", mBack = "mBack", mClose = "mClose";
    /**
     * When 1, onBackPressed sends one extra broadcast to refresh the scroll grid.
     */
    private int mIfRefresh;
    // endregion

    public BillOnlyCheckDetailActivity() {
        super(AddView.class, com.welnodor.R.layout.bill_check);
    }

    private List<MyBaseControl> controlViews = new ArrayList<>();

    /**
     * Does nothing when no opinions arrived, leaving commentData null and the spinner without an
     * adapter, so the selection listener never runs.
     */
    public void addOpinions() {
        if (mOpinions.size() > 0) {
            commentData = new String[mOpinions.size()];
            for (int i = 0; i < mOpinions.size(); i++) {
                commentData[i] = mOpinions.get(i).getValue();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, commentData);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txtComment.setAdapter(adapter);
        }
    }

    @Override
    public void objectAction() {
        new ActionTask(this).execute("CheckOk");
    }

    @Override
    public String onActionChanges(String... params) {
        if (params != null && params.length > 0) {
            String action = params[0];
            if (mInit.equals(action)) {
                // Only a successful reply replaces mAuditModel. The detail request below then
                // overwrites mResponse, so onLoaded judges init by the detail call alone.
                mResponse = mHttpClient.getAuditDetailParam_Base(moduleId);
                if (mResponse.getSuccess()) {
                    mAuditModel = JSONObject.parseObject("" + mResponse.getData(), AuditDetailModel.class);
                }
                mResponse = mHttpClient.getAuditDetail_Base(moduleId, parmaryKey, parmaryValue, StepCode, mStepOver);
                return mInit;
            } else if (mOk.equals(action)) {
                // The edited fields are saved first. Approval with flag "F" is sent only if that
                // save succeeds, otherwise the save failure stays in mResponse and its tip message
                // is shown.
                mResponse = mHttpClient.baseUpdate(moduleId, parmaryKey, parmaryValue, mModelData);
                if (mResponse.getSuccess()) {
                    mResponse = mHttpClient.audit_OK_Base(moduleId, StepCode, "F", parmaryValue, "" + txtMsg.getText(), "");
                }
                return mOk;
            } else if (mBack.equals(action)) {
                // Only a finished flow uses the back endpoint and returns the back tag. Any other
                // reject is sent as an approval call with flag "R" and returns the OK tag, so
                // onLoaded shows the approval toast.
                if ("1".equals(mStepOver)) {//已结束
                    mResponse = mHttpClient.audit_Back_Base(moduleId, StepCode, parmaryValue, "" + txtMsg.getText());
                    return mBack;
                } else {
                    String advice = "";
                    if (mAuditModel != null && "1".equals(mAuditModel.getBackselected())) {
                        advice = mAuditAdvice;//点选中审核意见
                    } else {
                        advice = "" + txtMsg.getText();//审核意见对话框
                    }
                    // mSelectStepCode is the step chosen in BillOnlyBackActivity, or "0" when the
                    // current step is "100".
                    mResponse = mHttpClient.audit_OK_Base(moduleId, StepCode, "R", parmaryValue, advice, mSelectStepCode);
                    return mOk;
                }

            } else if (mClose.equals(action)) {
                // Returns the OK tag because onLoaded has no close branch, so close replies reuse
                // the OK handling.
                mResponse = mHttpClient.audit_Close_Base(moduleId, StepCode, parmaryValue, "" + txtMsg.getText(), "");
                return mOk;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回调执行驳回操作
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. A result of 100 carries the chosen step and
        // advice, and the reject is then submitted with them.
        if (resultCode == 100) {
            mSelectStepCode = data.getStringExtra("stepCode");
            mAuditAdvice = data.getStringExtra("auditAdvice");
            new ActionTask(this, "数据提交中...").execute(mBack);
        }
    }

    @Override
    public void onBackPressed() {
        // These two broadcasts go out on every exit, including the one onLoaded triggers after a
        // successful submission, so listeners refresh whenever this screen closes.
        Intent i = new Intent();
        i.setAction("action.check_only");
        sendBroadcast(i);
        Intent i1 = new Intent();
        i1.setAction("action.check_only.card");
        sendBroadcast(i1);
        if (mIfRefresh == 1) {
            Intent i2 = new Intent();
            i2.setAction("broadcast.action.refrash.scrollgrid");//刷新scrollGrid单项选中
            sendBroadcast(i2);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.welnodor.R.id.btnOk:
                IosAlert.Alert(BillOnlyCheckDetailActivity.this, "系统提示", "确认审核通过该单据?", "确定", new IosAlert.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {
                        // Form values are collected from the generated controls on the UI thread,
                        // before the task starts, and stored for the save call.
                        mModelData = Util.GetAddData(BillOnlyCheckDetailActivity.this, controlViews);
                        new ActionTask(BillOnlyCheckDetailActivity.this).execute(mOk);
                    }
                }, new String[]{"取消"}, null);
                break;
            case com.welnodor.R.id.btnPre:
                IosAlert.Alert(this, "系统提示", "确认审核不通过并反退该单据?", "确定", new IosAlert.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {
                        //判断审核意见是否需要点下拉选
                        mAuditAdvice = "" + txtMsg.getText();//审核意见对话框
                        // The message text is copied first, so a reject without a picker still has
                        // advice, and the picker result can overwrite it.
                        if (mAuditModel != null && "1".equals(mAuditModel.getBackselected())) {
                            // Step "100" skips the picker and targets step "0" directly.
                            if ("100".equals(StepCode)) {//直接反退到提交人
                                mSelectStepCode = "0";
                                new ActionTask(BillOnlyCheckDetailActivity.this).execute(mBack);
                            } else {
                                Intent intent = new Intent(BillOnlyCheckDetailActivity.this, BillOnlyBackActivity.class);
                                intent.putExtra("moduleid", moduleId);
                                intent.putExtra("stepcode", StepCode);
                                intent.putExtra("key", parmaryKey);
                                intent.putExtra("billid", parmaryValue);
                                // Request code 100 pairs with onActivityResult, which submits the
                                // reject once a step is chosen.
                                startActivityForResult(intent, 100);
                            }
                        } else {
                            // Without backselected, mSelectStepCode keeps whatever it already
                            // held, and onActionChanges takes the advice from the message box.
                            new ActionTask(BillOnlyCheckDetailActivity.this).execute(mBack);
                        }
                    }
                }, new String[]{"取消"}, null);
                break;
            case com.welnodor.R.id.btnClose:
                // A confirmation dialog appears only when the flow supplies a close tip. An empty
                // tip closes at once.
                if (!TextUtils.isEmpty(mFlowModel.getClosetip())) {
                    IosAlert.Alert(this, "系统提示", mFlowModel.getClosetip(), "确定", new IosAlert.OnAlertViewClickListener() {
                        @Override
                        public void OnAlertViewClick() {
                            new ActionTask(BillOnlyCheckDetailActivity.this, "数据提交中...").execute(mClose);
                        }
                    }, new String[]{"取消"}, null);
                } else {
                    new ActionTask(BillOnlyCheckDetailActivity.this, "数据提交中...").execute(mClose);
                }
                break;
            case com.welnodor.R.id.btn_addition://加测
                // Passes the raw record data so the attachment list can identify the row.
                Intent intent = new Intent(this, BaseAttachListActivity.class);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("stepCode", StepCode);
                intent.putExtra("row", mDetailModel.getData());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        moduleId = intent.getStringExtra("moduleId");
        moduleName = intent.getStringExtra("moduleName");
        StepGroup = intent.getStringExtra("stepGroup");
        StepCode = intent.getStringExtra("stepCode");
        parmaryValue = intent.getStringExtra("parmaryValue");
        parmaryKey = intent.getStringExtra("parmaryKey");
        mStepOver = intent.getStringExtra("stepOver");
        // Defaults to 0, so the scroll-grid refresh broadcast is off unless the caller asks for
        // it.
        mIfRefresh = intent.getIntExtra("ifRefresh", 0);

        txtStepGroup = (TextView) findViewById(com.welnodor.R.id.txtStepName);
        txtMsg = (EditText) findViewById(com.welnodor.R.id.txtMsg);
        txtUserId = (EditText) findViewById(com.welnodor.R.id.txtUserId);
        txtCreated = (EditText) findViewById(com.welnodor.R.id.txtCreated);

        txtUserId.setText(GlobalData.getUserName());
        txtCreated.setText(DateUtils.getStringDateShort());

        btnInfoList = (Button) findViewById(com.welnodor.R.id.btnInfoList);
        btnInfoList.setOnClickListener(this);
        btnInfoList.setText("流转记录");
        btnInfoList.setVisibility(View.GONE);

        btn_attach = (Button) findViewById(com.welnodor.R.id.btn_attach);
        btn_addition = (Button) findViewById(com.welnodor.R.id.btn_addition);
        btn_addition.setOnClickListener(this);
        btn_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillOnlyCheckDetailActivity.this, AttachmentActivity.class);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("moduleName", moduleName);
                intent.putExtra("objectId", parmaryValue);
                intent.putExtra("parmary", "true");
                startActivity(intent);
            }
        });

        txtContent = (LinearLayout) findViewById(com.welnodor.R.id.txtContent);

        txtComment = (Spinner) findViewById(com.welnodor.R.id.txtComment);
        txtComment.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {// 选择状态监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fills the message box with the chosen opinion. Once an adapter is set, the
                // spinner selects its first entry, so the first opinion is prefilled after
                // loading.
                txtMsg.setText(commentData[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        txtStepGroup.setText(StepGroup);
        btnPre = (Button) findViewById(com.welnodor.R.id.btnPre);
        btnOk = (Button) findViewById(com.welnodor.R.id.btnOk);
        btnClose = (Button) findViewById(com.welnodor.R.id.btnClose);
        btnOk.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // A finished flow cannot be approved again, but reject and close stay enabled.
        if ("1".equals(mStepOver))//已结束
        {
            btnOk.setEnabled(false);
        }

        showTitle(moduleName);
        new ActionTask(BillOnlyCheckDetailActivity.this, "数据加载中...").execute(mInit);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onLoaded(String action) {
        if (mInit.equals(action)) {
            if (mResponse.getSuccess()) {
                // flow, opinions and columns are nested JSON inside the detail, each parsed on its
                // own after string conversion.
                mDetailModel = JSON.parseObject("" + mResponse.getData(), BaseAuditDetailModel.class);
                mFlowModel = JSON.parseObject("" + mDetailModel.getFlow(), FlowModel.class);
                mOpinions = JSON.parseArray("" + mDetailModel.getOpinions(), ComboxModel.class);
                mFieldModels = JSON.parseArray("" + mDetailModel.getColumns(), FieldModel.class);
                addOpinions();
                updateButtonText();
                // Clearing the container first keeps a reload from stacking a second set of field
                // controls.
                view.txtContainer2.removeAllViews();
                Util.CreateControl(context, mFieldModels, controlViews, view.txtContainer2, mDetailModel.getData(), false);
                txtContent.setVisibility(View.VISIBLE);
                Util.hideKeyboard(this);
            } else {
                txtContent.setVisibility(View.GONE);
                String msg = mResponse.getMsg();
                Util.showToast(msg);
                // On failure the form is hidden and the dialog's button reruns the init action.
                IosAlert.Alert(BillOnlyCheckDetailActivity.this, "异常提示", msg, "点击重新加载", new IosAlert.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {
                        new ActionTask(BillOnlyCheckDetailActivity.this, "数据加载中...").execute(mInit);
                    }
                });
            }
        } else if (mOk.equals(action)) {
            // This branch also handles close and non-final reject results, since those actions
            // return the OK tag.
            if (mResponse.getSuccess()) {
                Util.showToast("审核成功");
                onBackPressed();
            } else {
                Util.showToast(mResponse.getTipMsg());
            }
        } else if (mBack.equals(action)) {
            if (mResponse.getSuccess()) {
                Util.showToast("反退成功");
                onBackPressed();
            } else {
                Util.showToast(mResponse.getTipMsg());
            }
        }
    }

    public void updateButtonText() {
        txtStepGroup.setText(mFlowModel.getStepname());
        if (!TextUtils.isEmpty(mFlowModel.getApplytext())) {
            btnOk.setText(mFlowModel.getApplytext());
        }
        if (!TextUtils.isEmpty(mFlowModel.getBacktext())) {
            btnPre.setText(mFlowModel.getBacktext());
        }
        if (!TextUtils.isEmpty(mFlowModel.getClosetext())) {
            btnClose.setText(mFlowModel.getClosetext());
        }
        // A flow that reports closed as "0" hides the close button, and any other value, including
        // null, shows it. Labels above replace the layout defaults only when non-empty.
        btnClose.setVisibility("0".equals(mFlowModel.getClosed()) ? View.GONE : View.VISIBLE);
    }

}
