/*
 * Builds the master-record form for a bill in a module, either blank or filled from an existing
 * bill when the intent's isUpdate is true. The background step fetches the bill template and, for
 * updates, the stored master data. onLoaded turns these into input controls, collected in
 * controlViews. The detail button reads those controls and passes them with the detail columns and
 * bill code to BillDetailActivity.
 */
package com.welnodor.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BillModel;
import com.welnodor.net.BillHttpClient;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

public class BillAddActivity extends BaseEditActivity<AddView, BaseModel> {
    private BillModel model;
    private Button btnBillDetail;

    private BillHttpClient billHttp = new BillHttpClient();

    private String moduleId, moduleName, billCode, billData;
    private boolean isUpdate;

    /**
     * Filled by the Util control builders in onLoaded and read back by Util.GetAddData when the
     * detail button is pressed.
     */
    private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();

    public BillAddActivity() {
        super(AddView.class, R.layout.kd_bill_add);
    }

    @Override
    public String onActionChanges(String... values) {
        model = billHttp.InitBill(moduleId);
        // billData is fetched only for updates, so it stays null for a new bill and onLoaded takes
        // the blank-form path.
        if (isUpdate) {
            billData = billHttp.GetSingleBillMaster(moduleId, billCode);
        }

        return "生成控件";
    }

    @Override
    public void onLoaded(String backMsg) {
        try {
            // A null template leaves the form empty without a message.
            if (model != null) {

                // Cleared first so a second load does not stack another set of controls under the
                // first.
                view.txtContainer2.removeAllViews();
                if (TextUtils.isEmpty(billData)) {
                    // A new bill builds blank controls and passes the template's own bill code. An
                    // existing bill fills the controls from billData instead.
                    Util.CreateControlByBill(this, model.getBillMasterList(), controlViews,
                            view.txtContainer2, model.getBillCode());
                } else {

                    Util.CreateControl(this, model.getBillMasterList(), controlViews, view.txtContainer2,
                            billData, true);
                }
            }

        } catch (Exception ex) {
            Util.showToast(ex.getMessage());
        }

    }


    @Override
    public void objectAction() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        moduleName = intent.getStringExtra("moduleName");
        moduleId = intent.getStringExtra("moduleId");
        billCode = intent.getStringExtra("billCode");
        isUpdate = intent.getBooleanExtra("isUpdate", false);

        showTitle(moduleName);


        btnBillDetail = (Button) findViewById(R.id.btnBillDetail);

        btnBillDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String masterData = Util.GetAddData(BillAddActivity.this, controlViews);

                // Empty master data starts no detail screen. An update keeps the existing
                // billCode, while a new bill uses the code from the template.
                if (!TextUtils.isEmpty(masterData)) {
                    Intent intent2 = new Intent(BillAddActivity.this, BillDetailActivity.class);
                    intent2.putExtra("moduleName", moduleName);
                    intent2.putExtra("moduleId", moduleId);
                    intent2.putExtra("isUpdate", isUpdate);
                    intent2.putExtra("columns", model.getBillDetail());
                    intent2.putExtra("data", masterData);
                    if (isUpdate) {
                        intent2.putExtra("billCode", billCode);
                    } else {
                        intent2.putExtra("billCode", model.getBillCode());
                    }
                    startActivity(intent2);
                }
            }
        });

        //清空明细jsonarray
        BillSourceDetailActivity.jarray.clear();

        // Started last because the load reads moduleId, billCode and isUpdate, which are set
        // above.
        new ActionInnerTask().execute();
    }
}
