package com.welnodor.ui.billAudit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

public class BillAuditBackActivity extends BaseEditActivity<AddView, BaseModel> implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private LinearLayout mStepLayout, mAdviceLayout;
    private TextView mAdviceTextView, mStepTextView;
    private EditText mAdviceEditText;
    private Spinner mStepSpinner;
    private Button mButtonOK, mButtonCancel;
    private String mSelectStepCode, mModuleId, mStepCode, mBillId;
    private BaseResponse mResponse = new BaseResponse();
    private JSONArray mArray = new JSONArray();
    private MainHttpClient mHttpClient = new MainHttpClient();

    public BillAuditBackActivity() {
        super(AddView.class,R.layout.bill_check_back);
    }

    @Override
    public void objectAction() {

    }

    @Override
    public String onActionChanges(String... params) {
        // 可反退的流程步骤
        mResponse = mHttpClient.getAuditFlowStep_Bill(mModuleId, mStepCode, mBillId);
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_check_save: {
                Intent intent = new Intent();
                intent.putExtra("stepCode", mSelectStepCode);
                intent.putExtra("auditAdvice", mAdviceEditText.getText() + "");
                this.setResult(100, intent);
                finish();
            }
            break;
            case R.id.bill_check_close: {
                this.finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mModuleId = intent.getStringExtra("moduleid");
        mStepCode = intent.getStringExtra("stepcode");
        mBillId = intent.getStringExtra("billid");
        mStepLayout = (LinearLayout) this.findViewById(R.id.bill_check_step);
        mAdviceLayout = (LinearLayout) this.findViewById(R.id.bill_check_advice);
        mButtonOK = (Button) this.findViewById(R.id.bill_check_save);
        mButtonCancel = (Button) this.findViewById(R.id.bill_check_close);

        if (mStepLayout != null) {
            mStepTextView = (TextView) mStepLayout.findViewById(R.id.tv_columnName);
            mStepSpinner = (Spinner) mStepLayout.findViewById(R.id.tv_columnValue);
            mStepTextView.setText("反退步骤");
            mStepSpinner.setOnItemSelectedListener(this);
        } else {
            Util.showToast("see a ghost!");
        }

        if (mAdviceLayout != null) {
            mAdviceTextView = (TextView) mAdviceLayout.findViewById(R.id.tv_columnName);
            mAdviceEditText = (EditText) mAdviceLayout.findViewById(R.id.tv_columnValue);
            mAdviceTextView.setText("反退意见");
        }

        mButtonOK.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        new ActionTask(this, "数据加载中...").execute();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view;
        tv.setTextSize(12.0f);
        JSONObject object = mArray.getJSONObject(position);
        if (object != null) {
            mSelectStepCode = object.getString("dm");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onLoaded(String s) {
        if (mResponse.getSuccess()) {
            String result = "" + mResponse.getData();
            mArray = JSONArray.parseArray(result);
            String[] result_str = new String[mArray.size()];
            for (int i = 0; i < mArray.size(); i++) {
                result_str[i] = mArray.getJSONObject(i).getString("mc");
            }
            if (result_str.length > 0) {
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, result_str);
                spinnerAdapter.setDropDownViewResource(R.layout.control_autoedittext_item);
                mStepSpinner.setAdapter(spinnerAdapter);
            }
        } else {
            Util.showToast(mResponse.getTipMsg());
        }
    }
}
