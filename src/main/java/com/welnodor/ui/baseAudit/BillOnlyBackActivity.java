/*
 * Lets the user pick a step to send a bill back to and enter advice text, then returns both to the
 * screen that opened it. onCreate reads the module, step, bill and key from the intent, wires the
 * two labelled rows and the buttons, and starts a load task. onActionChanges fetches the possible
 * steps into mResponse. onLoaded fills the spinner with each step's "mc" text, onItemSelected
 * keeps the matching "dm" value, and the save button hands that value and the advice back with
 * result code 100.
 */
package com.welnodor.ui.baseAudit;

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

public class BillOnlyBackActivity extends BaseEditActivity<AddView, BaseModel> implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private LinearLayout mStepLayout, mAdviceLayout;
    private TextView mAdviceTextView, mStepTextView;
    private EditText mAdviceEditText;
    private Spinner mStepSpinner;
    private Button mButtonOK, mButtonCancel;
    /**
     * mSelectStepCode stays null until a spinner item is selected, so saving before any step loads
     * returns a null "stepCode".
     */
    protected String mSelectStepCode, mModuleId, mStepCode, mBillId, mKey;
    protected BaseResponse mResponse = new BaseResponse();
    /**
     * Kept so a spinner position can be mapped back to its JSON object; onLoaded builds the labels
     * in the same loop order, so position i is element i here.
     */
    private JSONArray mArray = new JSONArray();
    protected MainHttpClient mHttpClient = new MainHttpClient();

    public BillOnlyBackActivity() {
        super(AddView.class,R.layout.bill_check_back);
    }

    @Override
    public void objectAction() {

    }

    @Override
    public String onActionChanges(String... params) {
        mResponse = mHttpClient.getAuditFlowStep_Base(mModuleId, mStepCode, mKey, mBillId);
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_check_save: {
                Intent intent = new Intent();
                intent.putExtra("stepCode", mSelectStepCode);
                intent.putExtra("auditAdvice", mAdviceEditText.getText() + "");
                // Result code 100 with these two extras is the only result set in this screen; the
                // cancel button finishes without setting one.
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
        mKey = intent.getStringExtra("key");
        mStepLayout = (LinearLayout) this.findViewById(R.id.bill_check_step);
        mAdviceLayout = (LinearLayout) this.findViewById(R.id.bill_check_advice);
        mButtonOK = (Button) this.findViewById(R.id.bill_check_save);
        mButtonCancel = (Button) this.findViewById(R.id.bill_check_close);

        if (mStepLayout != null) {
            // Both rows reuse the ids tv_columnName and tv_columnValue, so each lookup goes
            // through its own row layout to reach the right view.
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
        // The platform's simple_spinner_item layout is a single TextView, which is what lets the
        // selected view be cast here.
        TextView tv = (TextView) view;
        tv.setTextSize(12.0f);
        JSONObject object = mArray.getJSONObject(position);
        if (object != null) {
            // The "dm" value is what save sends back as "stepCode", while "mc" only supplies the
            // label shown in the spinner.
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
            // When no steps come back, no adapter is set, the spinner stays empty and no step
            // value is ever selected.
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
