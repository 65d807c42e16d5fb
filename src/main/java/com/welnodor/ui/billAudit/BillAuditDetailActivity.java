/*
 * Drives the approval screen for one bill: it loads the audit settings and bill detail from the
 * server, builds editable master-field controls, and lets the user approve, send back, close or
 * confirm the bill. Each button sets mAuditAdvice and usually mF_Data, then starts an ActionTask
 * with an action tag. onActionChanges dispatches on that tag, makes the server calls and returns a
 * tag that onLoaded then dispatches on. The two methods share state only through mResponse, which
 * each action overwrites. Detail rows are shared with the detail-list screens through the static
 * BillItemInfoListActivity.mBillModel.
 */
package com.welnodor.ui.billAudit;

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
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.AuditDetailModel;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BillAuditDetailModel;
import com.welnodor.entities.BillGridModel;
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

public class BillAuditDetailActivity extends BaseEditActivity<AddView, BaseModel> implements View.OnClickListener {

    /**
     * These six strings are action tags compared with equals in onActionChanges and onLoaded, so
     * only their distinct values matter. mPrevOk is never passed to ActionTask; onActionChanges
     * returns it from the save-then-back branch.
     */
    private final String mInit = "mInit";
    private final String mOk = "mOK";
    private final String mBack = "mBack";
    private final String mClose = "mClose";
    private final String mPrevOk = "mPrevOk";
    private final String mConfirmOk = "mConfirmOk";
    private String mModuleId;
    private String mModuleName;
    private String mStepCode;
    private String mSelectStepCode;
    private String mStepGroup;
    /**
     * Read from the "ifRefresh" extra, defaulting to 0.
     */
    private int mIfRefresh;    // 判断是否要刷新审批列表
    /**
     * Built by addOpinions in the same order as the spinner adapter, so a spinner position indexes
     * it directly; it stays null while no opinions have been loaded.
     */
    private String[] mOpiniontData;
    /**
     * Master form values gathered from controlViews by Util.GetAddData; when empty, the approve,
     * close and save-then-back branches make no call and return null.
     */
    private String mF_Data;
    /**
     * Holds the detail columns, raw data and parsed rows from the last successful load;
     * getDetailData falls back to it when the static cache is null.
     */
    private BillGridModel mBillData = new BillGridModel();
    private BillAuditDetailModel mDetailModel = new BillAuditDetailModel();
    private FlowModel mFlowModel = new FlowModel();
    private String mConfirmId;
    /**
     * "1" puts the screen in confirm mode: the OK button sends mConfirmOk with mConfirmId, and the
     * back and close buttons are hidden.
     */
    private String mConfirm;
    private List<ComboxModel> mOpinions = new ArrayList<>();
    private List<FieldModel> mFieldModels = new ArrayList<>();
    /**
     * Filled by Util.CreateControl in onLoaded and read back by Util.GetAddData whenever form data
     * is submitted.
     */
    private List<MyBaseControl> controlViews;
    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Written by onActionChanges and read by onLoaded, so it always reflects the last server call
     * of the latest action.
     */
    private BaseResponse mResponse = new BaseResponse();
    /**
     * Copied from txtMsg, or from the back-step screen's result, just before an action starts.
     */
    private String mAuditAdvice;
    /**
     * Stays a default instance when the audit-parameter call fails; its backselected value decides
     * whether a send-back lets the user pick a step.
     */
    private AuditDetailModel mAuditModel = new AuditDetailModel();
    private String mD_Data;
    private Button btnInfoList,btn_attach,btn_addition;
    private TextView txtStepGroup;
    private EditText txtMsg, txtUserId, txtCreated;
    private Spinner txtComment;
    private LinearLayout mContent;
    private Button btnClose;
    private Button btnOk;                            // 通过
    private Button btnPre;                            //反退
    private String mBillId;
    /**
     * Overwritten in onCreate from the "isCard" extra, so a missing extra makes it null and the
     * detail button opens the card screen.
     */
    private String mIsCard = "0";
    /**
     * "1" disables the OK button and makes a send-back skip saving the bill.
     */
    private String mStepOver;
    /**
     * Sent to BillSave as "0" or "1"; it becomes 1 only after the user accepts a code-9 prompt and
     * is reset to 0 after every save.
     */
    private int mConfirmFlag = 0;  // 确认标记

    public BillAuditDetailActivity() {
        super(AddView.class, R.layout.bill_check);
        controlViews = new ArrayList<>();
    }

    /**
     * Serializes every cached detail row using the detail column list: fields within a row are
     * joined with {rowsplit}, each as name{split}value, and rows are joined with {rows}. For
     * columns a,b and rows {a:1,b:null} and {a:2,b:3} the result is
     * a{split}1{rowsplit}b{split}{rows}a{split}2{rowsplit}b{split}3. It returns an empty string
     * when the columns do not parse or there are no rows.
     */
    private String getDetailData() {
        String detailData = "";
        if (BillItemInfoListActivity.mBillModel == null) {
            BillItemInfoListActivity.mBillModel = mBillData;
        }
        List<FieldModel> fieldModels = JSON.parseArray(BillItemInfoListActivity.mBillModel.getColumns(), FieldModel.class);
        if (fieldModels != null) {
            for (int i = 0; i < BillItemInfoListActivity.mBillModel.getJsonArray().size(); i++) {
                JSONObject o = JSON.parseObject(BillItemInfoListActivity.mBillModel.getJsonArray().get(i).toString());
                for (int j = 0; j < fieldModels.size(); j++) {
                    String columnName = fieldModels.get(j).getFieldname();
                    // Prefixing "" turns a missing or null field into the text "null", which the
                    // next check blanks; a field whose text is literally "null" is blanked as
                    // well.
                    String value = "" + o.getString(columnName);
                    if (value.equals("null")) {
                        value = "";
                    }
                    if (j == fieldModels.size() - 1) {
                        detailData += (columnName + "{split}" + value);
                    } else {
                        detailData += (columnName + "{split}" + value + "{rowsplit}");
                    }
                }
                // A row separator is added after every row except the last, so the string never
                // ends with {rows}.
                detailData = i == BillItemInfoListActivity.mBillModel.getJsonArray().size() - 1
                        ? detailData : detailData + "{rows}";
            }
        }
        return detailData;
    }

    //  加载 意见下拉控件
    public void addOpinions() {
        // With a null or empty list nothing is set, leaving the spinner without an adapter and
        // mOpiniontData unchanged.
        if (mOpinions != null && mOpinions.size() > 0) {
            mOpiniontData = new String[mOpinions.size()];
            for (int i = 0; i < mOpinions.size(); i++) {
                mOpiniontData[i] = mOpinions.get(i).getValue();
            }
            // 使用数组作数据源，实例化一个数组适配器
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, mOpiniontData);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txtComment.setAdapter(adapter);
        }

    }

    /**
     * Runs the same approve submission as the OK dialog but without a prompt, and sends whatever
     * mAuditAdvice already holds.
     */
    @Override
    public void objectAction() {
        //按键事件
        mF_Data = Util.GetAddData(this, controlViews);
        // 进行业务数据提交
        new ActionTask(this, "数据提交中...").execute(mOk);
    }

    /**
     * Performs the server work for one action tag and returns the tag onLoaded should handle, or
     * null when the tag is unknown or required form data is empty; null matches none of onLoaded's
     * branches.
     */
    @Override
    public String onActionChanges(String... params) {
        if (params != null && params.length > 0) {
            String action = params[0];

            // 加载审批的基本信息
            if (mInit.equals(action)) {
                // The parameter call only fills mAuditModel; mResponse is then replaced by the
                // detail call, so onLoaded's success check concerns the detail call alone.
                mResponse = mHttpClient.getAuditDetailParam_Bill(mModuleId);
                if (mResponse.getSuccess())
                    mAuditModel = JSONObject.parseObject("" + mResponse.getData(), AuditDetailModel.class);
                mResponse = mHttpClient.getAuditDetail_Bill(mModuleId, mStepCode,
                        mBillId);
                return mInit;
            } else if (mOk.equals(action)) {  //通过
                if (!TextUtils.isEmpty(mF_Data)) {
                    mD_Data = getDetailData();
                    // The bill is saved before the audit step, and the audit call runs only if the
                    // save succeeded; otherwise mResponse keeps the save reply, including a code-9
                    // question that onLoaded asks the user about.
                    mResponse = mHttpClient.BillSave(mF_Data, mD_Data, "2", mBillId, mModuleId, "0", "" + mConfirmFlag);
                    // 开始数据提交
                    if (mResponse.getSuccess())
                        mResponse = mHttpClient.audit_OK(mModuleId, mStepCode, "F", mBillId, mAuditAdvice, "");
                    // Reset after each attempt so an accepted code-9 question applies to one retry
                    // only.
                    mConfirmFlag = 0;
                    return mOk;
                }
            } else if (mBack.equals(action)) { //反退
                // 反退操作:不保存,STEPOVER等于1不保存;
                if ("1".equals(mStepOver)) {
                    mResponse = mHttpClient.audit_Back(mModuleId, mStepCode,
                            mBillId, mAuditAdvice);
                    return mBack;
                }else{
                    if (!TextUtils.isEmpty(mF_Data)) {
                        mD_Data = getDetailData();
                        mResponse = mHttpClient.BillSave(mF_Data, mD_Data, "2", mBillId, mModuleId, "0", "" + mConfirmFlag);
                        // 开始数据提交
                        if (mResponse.getSuccess())
                            mResponse = mHttpClient.audit_OK(mModuleId, mStepCode, "R", mBillId, mAuditAdvice, mSelectStepCode);
                        mConfirmFlag = 0;
                        // Returning mPrevOk rather than mBack gives this path the same code-9
                        // retry handling as approval in onLoaded.
                        return mPrevOk;
                    }
                }
            } else if (mClose.equals(action)) { //关闭
                if (!TextUtils.isEmpty(mF_Data)) {
                    mD_Data = getDetailData();
                    mResponse = mHttpClient.BillSave(mF_Data, mD_Data, "2", mBillId, mModuleId, "0", "" + mConfirmFlag);
                    // 开始数据提交
                    if (mResponse.getSuccess())
                        mResponse = mHttpClient.audit_Close(mModuleId, mStepCode, mBillId, mAuditAdvice);
                    mConfirmFlag = 0;
                    return mClose;
                }
            } else if (mConfirmOk.equals(action)) {   //确认
                // Confirmation saves no form data and uses the confirm id from the launching
                // intent.
                mResponse = mHttpClient.auditBillConfirm(mConfirmId, mStepCode, mAuditAdvice);
                return mConfirmOk;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; a result of 100 must carry the chosen "stepCode" and an
        // "auditAdvice" that replaces the typed text before the send-back starts.
        if (resultCode == 100) {
            mF_Data = Util.GetAddData(this, controlViews);
            mSelectStepCode = data.getStringExtra("stepCode");
            mAuditAdvice = data.getStringExtra("auditAdvice");
            // 反退操作
            new ActionTask(this, "数据提交中...").execute(mBack);
        }
    }

    /**
     * The two check-bill broadcasts are sent on every exit, including after each successful action
     * in onLoaded, which calls this method to close the screen.
     */
    public void onBackPressed() {                    // 返回按钮
        //发送广播去刷新审批列表和审批明细
        Intent intent = new Intent();
        intent.setAction("action.checkbill");
        sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction("action.checkbill.card");
        sendBroadcast(intent1);

        // 需要刷新时,通知刷新审批列表
        if (mIfRefresh == 1) {
            Intent refreshIntent = new Intent();
            refreshIntent.setAction("broadcast.action.refrash.scrollgrid");
            sendBroadcast(refreshIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The send-back runs only after the user confirms the dialog, so the advice and form
            // data are read at that moment.
            case R.id.btnPre:  //反退
                IosAlert.Alert(BillAuditDetailActivity.this, "系统提示",
                        "确认审核不通过并反退该单据?", "确定", new IosAlert.OnAlertViewClickListener() {
                            @Override
                            public void OnAlertViewClick() {
                                mAuditAdvice = "" + txtMsg.getText();
                                mF_Data = Util.GetAddData(BillAuditDetailActivity.this, controlViews);
                                // With backselected "1" the user picks the target step, except at
                                // step code "100", where step "0" is used directly; otherwise
                                // mSelectStepCode keeps its earlier value, null unless set before.
                                if (mAuditModel != null && "1".equals(mAuditModel.getBackselected())) {
                                    if ("100".equals(mStepCode)) {
                                        mSelectStepCode = "0";
                                        new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mBack);
                                    } else {
                                        Intent intent = new Intent(BillAuditDetailActivity.this,
                                                BillAuditBackActivity.class);
                                        intent.putExtra("moduleid", mModuleId);
                                        intent.putExtra("stepcode", mStepCode);
                                        intent.putExtra("billid", mBillId);
                                        // The chosen step returns through onActivityResult, which
                                        // starts the send-back.
                                        startActivityForResult(intent, 100);
                                    }
                                } else {
                                    // 开始进行业务数据提交
                                    new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mBack);
                                }
                            }
                        }, new String[]{"取消"}, null);
                break;
            case R.id.btnOk: //通过
                // In confirm mode no form data is gathered because the confirm call sends none.
                if ("1".equals(mConfirm)) {   //确认
                    IosAlert.Alert(BillAuditDetailActivity.this, "系统提示",
                            "标记为已确认?", "确定", new IosAlert.OnAlertViewClickListener() {
                                @Override
                                public void OnAlertViewClick() {
                                    mAuditAdvice = "" + txtMsg.getText();
                                    new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mConfirmOk);
                                }
                            }, new String[]{"取消"}, null);
                } else {
                    IosAlert.Alert(BillAuditDetailActivity.this, "系统提示",
                            "确认审核通过该单据?", "确定", new IosAlert.OnAlertViewClickListener() {
                                @Override
                                public void OnAlertViewClick() {
                                    mAuditAdvice = "" + txtMsg.getText();
                                    mF_Data = Util.GetAddData(BillAuditDetailActivity.this, controlViews);
                                    // 开始进行业务数据提交
                                    new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mOk);
                                }
                            }, new String[]{"取消"}, null);
                }
                break;
            case R.id.btnClose: //结束
                // Advice and form data are captured before the optional closetip prompt; the
                // prompt only delays the close action.
                mAuditAdvice = "" + txtMsg.getText();
                mF_Data = Util.GetAddData(BillAuditDetailActivity.this, controlViews);
                // 判断是否存在提示信息，存在就提示,
                if (!TextUtils.isEmpty(mFlowModel.getClosetip())) {
                    IosAlert.Alert(BillAuditDetailActivity.this, "系统提示",
                            mFlowModel.getClosetip(), "确定", new IosAlert.OnAlertViewClickListener() {
                                @Override
                                public void OnAlertViewClick() {
                                    // 进行关闭操作
                                    new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mClose);
                                }
                            }, new String[]{"取消"}, null);
                } else {
                    // 进行关闭操作
                    new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mClose);
                }
                break;
            // The current master form data is passed as "billmaster" along with the flow state,
            // and mIsCard "0" selects the list screen over the card screen.
            case R.id.btnInfoList: //明细数据
                // 判断业务是单据还是卡片
                mF_Data = Util.GetAddData(BillAuditDetailActivity.this, controlViews);
                Intent intent2;
                if ("0".equals(mIsCard)) {
                    intent2 = new Intent(BillAuditDetailActivity.this,
                            BillItemInfoListActivity.class);
                } else {
                    intent2 = new Intent(BillAuditDetailActivity.this,
                            BillItemInfoCardActivity.class);
                }
                intent2.putExtra("moduleid", mModuleId);
                intent2.putExtra("modulename", mModuleName);
                intent2.putExtra("billid", mBillId);
                intent2.putExtra("billmaster", mF_Data);
                intent2.putExtra("stepover", mStepOver);
                intent2.putExtra("stepcode", mStepCode);
                intent2.putExtra("confirm", mConfirm);
                startActivity(intent2);
                break;
            // Attachments are keyed by module and bill id.
            case  R.id.btn_attach:
                //附件
                Intent intent=new Intent(BillAuditDetailActivity.this,AttachmentActivity.class);
                intent.putExtra("moduleId",mModuleId);
                intent.putExtra("moduleName",mModuleName);
                intent.putExtra("objectId",mBillId);
                intent.putExtra("parmary","true");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads all flow parameters from the launching intent, binds the views and listeners, and only
     * then starts the initial mInit load, whose result fills the form.
     */
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        mModuleId = intent.getStringExtra("moduleid");
        mModuleName = intent.getStringExtra("modulename");
        mStepGroup = intent.getStringExtra("stepgroup");
        mStepCode = intent.getStringExtra("stepcode");
        mBillId = intent.getStringExtra("billid");
        mIsCard = intent.getStringExtra("isCard");
        mConfirm = intent.getStringExtra("confirm");
        mConfirmId = intent.getStringExtra("confirmid");
        mStepOver = intent.getStringExtra("stepover");
        mIfRefresh = intent.getIntExtra("ifRefresh", 0);

        txtStepGroup = (TextView) findViewById(R.id.txtStepName);
        txtMsg = (EditText) findViewById(R.id.txtMsg);
        mContent = (LinearLayout) findViewById(R.id.txtContent);
        txtUserId = (EditText) findViewById(R.id.txtUserId);
        txtCreated = (EditText) findViewById(R.id.txtCreated);
        txtUserId.setText(GlobalData.getUserName());
        txtCreated.setText(DateUtils.getStringDateShort());

        btnInfoList = (Button) findViewById(R.id.btnInfoList);
        btnInfoList.setOnClickListener(this);

        btn_attach = (Button) findViewById(R.id.btn_attach);
        btn_attach.setOnClickListener(this);
        // 转办不显示
        btn_addition = (Button) findViewById(R.id.btn_addition);
        // The addition button is never shown here.
        btn_addition.setVisibility(View.GONE);

         //意见下拉框事件
        txtComment = (Spinner) findViewById(R.id.txtComment);
        // Choosing an opinion replaces the advice text; arg2 is valid for mOpiniontData because
        // the adapter is built from that array.
        txtComment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                txtMsg.setText(mOpiniontData[arg2]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // This intent step name is replaced by the flow's step name once loading succeeds, except
        // in confirm mode.
        txtStepGroup.setText(mStepGroup);
        btnPre = (Button) findViewById(R.id.btnPre);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnPre.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // STEPOVER为1，流程结束
        if ("1".equals(mStepOver)) {
            btnOk.setEnabled(false);
        }
        showTitle(mModuleName);
        new ActionTask(this, "数据加载中...").execute(mInit);

    }
    /**
     * Handles the tag returned by onActionChanges on the result now in mResponse; any exception in
     * any branch ends in a generic toast.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onLoaded(String action) {
        try {
            // 加载审批明细信息
            if (mInit.equals(action)) {
                if (mResponse.getSuccess()) {
                    mDetailModel = JSON.parseObject("" + mResponse.getData(),
                            BillAuditDetailModel.class);
                    mFlowModel = JSON.parseObject(mDetailModel.getFlow(),
                            FlowModel.class);
                    mOpinions = JSON.parseArray(mDetailModel.getOpinions(),
                            ComboxModel.class);
                    mFieldModels = JSON.parseArray(
                            mDetailModel.getMastercolumns(), FieldModel.class);
                    // Old controls are removed first so a reload after a failure does not stack
                    // duplicate fields.
                    view.txtContainer2.removeAllViews();
                    Util.CreateControl(context, mFieldModels, controlViews,
                            view.txtContainer2,
                            mDetailModel.getMasterdata(), false);
                    mBillData.setColumns(mDetailModel.getDetailcolumns());
                    mBillData.setData(mDetailModel.getDetaildata());
                    // The parsed row array is what getDetailData serializes when the bill is
                    // saved.
                    mBillData.setJsonArray(JSON.parseArray(mDetailModel.getDetaildata()));
                    // 明细数据缓存
                    BillItemInfoListActivity.mBillModel = mBillData;
                    // 添加审批意见
                    addOpinions();
                    updateButtonText();
                    mContent.setVisibility(View.VISIBLE);
                } else {
                    // 数据加载失败
                    mContent.setVisibility(View.GONE);
                    String errorMsg = mResponse.getTipMsg();
                    Util.showToast(mResponse.getTipMsg());
                    IosAlert.Alert(this, "异常提示", errorMsg, "点击重新加载",
                            new IosAlert.OnAlertViewClickListener() {
                                @Override
                                public void OnAlertViewClick() {
                                    new ActionTask(BillAuditDetailActivity.this, "数据加载中...").execute(mInit);
                                }
                            });
                }
            } else if (mOk.equals(action)
                    || mPrevOk.equals(action)) {  //通过 或反退
                if (mResponse.getSuccess()) {
                    Util.showToast(mResponse.getMsg());
                    onBackPressed();
                } else {
                    // 判断 code 状态
                    if ((mResponse.getCode() == 9)) {
                        final String t_action = mPrevOk.equals(action) ? mBack
                                : mOk;
                        IosAlert.Alert(BillAuditDetailActivity.this, "询问",
                                mResponse.getMsg(), "确定",
                                new IosAlert.OnAlertViewClickListener() {
                                    @Override
                                    public void OnAlertViewClick() {
                                        mConfirmFlag = 1;
                                        // 开始数据保存
                                        new ActionTask(BillAuditDetailActivity.this, "数据加载中...").execute(t_action);
                                    }
                                }, new String[]{"取消"}, null);
                    } else {
                        Util.showToast(mResponse.getTipMsg());
                    }
                }
            } else if (mBack.equals(action)) {  //反退
                if (mResponse.getSuccess()) {
                    Util.showToast(mResponse.getMsg());
                    onBackPressed();
                } else {
                    Util.showToast(mResponse.getTipMsg());
                }
            } else if (mClose.equals(action)) { //结束
                if (mResponse.getSuccess()) {
                    Util.showToast(mResponse.getMsg());
                    onBackPressed();
                } else if (mResponse.getCode() == 9) {
                    IosAlert.Alert(BillAuditDetailActivity.this, "询问", mResponse.getMsg(), "确定",
                            new IosAlert.OnAlertViewClickListener() {
                                @Override
                                public void OnAlertViewClick() {
                                    mConfirmFlag = 1;
                                    new ActionTask(BillAuditDetailActivity.this, "数据提交中...").execute(mClose);
                                }
                            }, new String[]{"取消"}, null);
                } else {
                    Util.showToast(mResponse.getTipMsg());
                }
            } else if (mConfirmOk.equals(action)) {   //确认
                if (mResponse.getSuccess()) {
                    Util.showToast("确认成功!");
                    onBackPressed();
                } else {
                    Util.showToast("确认失败!");
                }
            }
        } catch (Exception e) {
            Util.showToast("系统异常");
        }

    }

    public void setButtonEnabled() {

    }

    /**
     * In confirm mode the OK button reads as confirm and the back and close buttons are hidden.
     * Otherwise each label is replaced only by a non-empty flow text, and close is hidden when the
     * flow's closed value is "0".
     */
    public void updateButtonText() {
        //是确认时按钮显示为确定,不显示[反退按钮,关闭按钮]
        if ("1".equals(mConfirm)) {
            btnOk.setText("确定");
            btnPre.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
        } else {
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
            btnClose.setVisibility("0".equals(mFlowModel.getClosed()) ? View.GONE : View.VISIBLE);
        }
    }

}
