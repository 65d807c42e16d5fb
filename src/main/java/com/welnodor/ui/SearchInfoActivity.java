/*
 * Builds a search-condition form from a server definition. onCreate reads the module extras and
 * "type", then starts ActionTask. onActionChanges chooses the endpoint from type and keeps the
 * reply in mResponse, and onLoaded turns that reply into controls. The form's confirm button
 * gathers the entered values and closes through closeActivity. closeActivity returns result code
 * 10 with "data" and "dialog" extras, the code CondtionActivity.onActivityResult handles.
 */
package com.welnodor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.SearchModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoActivity extends BaseEditActivity<AddView, BaseModel> {

    public String moduleId;
    public String moduleName;
    public String formKey = "";

    public String stepCode;
    public String mExtends, mTabID;
    public int mType = 0;
    /**
     * A non-zero value (the "sbclick" extra) makes every close report "ok".
     */
    public int mSBClick = 0;

    private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
    private Button btn_header_public_back;
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();

    public SearchInfoActivity() {
        super(AddView.class, R.layout.condtion_info);
    }

    @Override
    public void objectAction() {

    }

    /**
     * 关闭事件
     *
     * @param data  查询条件数据
     * @param close 关闭状态
     */
    public void closeActivity(String data, String close) {
        // With sbclick set, a back or header close that carries empty data is still reported as
        // "ok".
        if(this.mSBClick!=0){
            close = "ok";
        }
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("dialog", close);
        // Result code 10 is used for confirm and cancel alike; the two differ only in the extras.
        setResult(10, intent);
        finish();
    }

    @Override
    public String onActionChanges(String... params) {
        // Type 1 fetches bill step-over conditions, type 2 base step-over, types 4 and 5 audit
        // conditions with stepCode, type 6 bill search and type 7 base scan search. Type 0, type 3
        // and any other value use getSearch with formKey. The method returns null because onLoaded
        // reads mResponse instead.
        if (mType == 1) {
            mResponse = mHttpClient.getBillStepOverSearch(moduleId);
        } else if (mType == 2) {
            mResponse = mHttpClient.getBaseStepOverSearch(moduleId);
        }else if (mType == 4) {
            mResponse = mHttpClient.getbaseauditcond(moduleId, stepCode);
        }else if (mType == 5) {
            mResponse = mHttpClient.getbillauditcond(moduleId, stepCode);
        }else if (mType == 6) {
            mResponse = mHttpClient.getbillsearch(moduleId);
        }else if (mType == 7) {
            mResponse = mHttpClient.getbasescansearch(moduleId);
        }else{
            mResponse = mHttpClient.getSearch(moduleId, formKey);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        moduleId = intent.getStringExtra("moduleId");
        moduleName = intent.getStringExtra("moduleName");
        formKey = intent.getStringExtra("formKey");

        stepCode = intent.getStringExtra("stepcode");
        mExtends = intent.getStringExtra("extends");
        mTabID = intent.getStringExtra("tabid");
        mType = intent.getIntExtra("type", 0);
        mSBClick = intent.getIntExtra("sbclick", 0);

        btn_header_public_back = (Button) findViewById(R.id.btn_header_public_back);
        btn_header_public_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				closeActivity("", "");
			}
		});
        showTitle("查询条件");

        new ActionTask(this).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes with empty data, and the key is then still passed on to the
            // default handling.
            closeActivity("", "");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询接口请求返回调用
     */
    @Override
    public void onLoaded(String result) {
        try {
            if (mResponse.getSuccess()) {
                // The container is cleared first so that building the form again does not
                // duplicate controls.
                view.txtContainer2.removeAllViews();
                Util.CreateControlSearch(this,
                        JSON.parseArray(mResponse.getData() + "", SearchModel.class),
                        controlViews, view.txtContainer2, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Values are read from controlViews, which CreateControlSearch
                                // filled along with the views.
                                String data = Util.GetSearchData(context, controlViews);
                                closeActivity(data, "ok");
                            }

                        }, mExtends);

            } else {
                Util.showToast(mResponse.getInnerMsg());
            }
        } catch (Exception e) {
            Util.showToast(e.getMessage());
        }
    }
}
