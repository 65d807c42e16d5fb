/*
 * Shows and saves the main record form of the scan screen. The mInit tag fetches field definitions
 * and row data and, on success, is handed back so onLoaded builds the form controls; the mSave tag
 * posts the edited values. onActionChanges returns the tag on success and null otherwise, and
 * onLoaded branches on that value, showing the server message for null. The hosting activity calls
 * refreshScanData when the tab is revisited and saveData from the header save button.
 */
package com.welnodor.ui.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.BaseUpdateModel;
import com.welnodor.entities.FieldModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.main.BaseFragment;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ScanCardMainFragment extends BaseFragment{

    /**
     * Filled by Util.CreateControl on each successful load and read by saveData, so saving
     * reflects the form that is currently built.
     */
    private List<MyBaseControl> controlViews;
    private View mMainWiew;
    private LinearLayout mMainContent;
    private String mModuleId, mPurView, mKey, mValue,mModelData;
    /**
     * Each tag is both the task argument and the success result that onLoaded matches.
     */
    private final String mInit="mInit",mSave = "mSave";
    private BaseUpdateModel mUpdateModel;
    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Kept as a field so onLoaded can show the last response's message when an action fails.
     */
    private BaseResponse mResponse = new BaseResponse();

    public ScanCardMainFragment() {
        controlViews = new ArrayList<>();
    }

    @Override
    public String onActionChanges(String... params) {
        if (params != null && params.length > 0) {
            String name = params[0];
            if (name==mInit) {
                mResponse = mHttpClient.getScanCardFields(mModuleId, mKey, mValue);
                if (mResponse.getSuccess()) {
                    // Appending "" turns the data into a string before parsing it into the update
                    // model.
                    String data = mResponse.getData() + "";
                    mUpdateModel = JSON.parseObject(data, BaseUpdateModel.class);
                    return mInit;
                }
            } else if (name==mSave) {
                mResponse = mHttpClient.baseUpdate(mModuleId, mKey, mValue, mModelData);
                if (mResponse.getSuccess()) {
                    return mSave;
                }
            }
        }
        // Null is returned for a failed request, an unknown tag or no tag at all, which makes
        // onLoaded show the response message.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // The fragment must be created with arguments, as setTabSelection does; every view
        // creation starts a fresh load.
        mMainWiew = inflater.inflate(R.layout.activity_detail_scan, container, false);
        Bundle arguments = getArguments();
        mModuleId = arguments.getString("moduleid");
        mPurView = arguments.getString("purview");
        mKey = arguments.getString("key");
        mValue = arguments.getString("value");

        mMainContent = (LinearLayout) mMainWiew.findViewById(R.id.txtContainer2);
        ActionTask actionTask = new ActionTask(getActivity());
        actionTask.execute(mInit);
        return mMainWiew;
    }

    // 无编辑权限或编辑条件不满足时，所有字段设为不可编辑
    private List<FieldModel> handleColumns(String columns, String data){
        // Editing stays enabled only when purview has hasedit "1" and an editcond that is empty or
        // evaluates true against the row; for example {"hasedit":"0"} marks every field with
        // edited 1. If parsing throws, the list is returned as parsed.
        List<FieldModel> list = JSON.parseArray(columns, FieldModel.class);
        try{
            int hasEdit = 0;
            if(!TextUtils.isEmpty(mPurView)){
                JSONObject purObj = JSON.parseObject(mPurView);
                String hasedit = purObj.getString("hasedit");
                String editcond = purObj.getString("editcond");
                if("1".equals(hasedit) && (TextUtils.isEmpty(editcond) || Util.Eval(Util.ReplaceRow(editcond,data)))){
                    hasEdit = 1;
                }
            }
            if(hasEdit==0){
                for (FieldModel model:list) {
                    model.setEdited(1);
                }
            }
        } catch (Exception ex){

        }
        return list;
    }

    @Override
    public void onLoaded(String result) {
        try {
            if (mInit.equals(result)) {
                // The form is cleared even when no model arrived, so a stale form is not left on
                // screen.
                mMainContent.removeAllViews();
                if(mUpdateModel != null) {
                    controlViews.clear();
                    mMainContent.removeAllViews();
                    List<FieldModel> list = handleColumns(mUpdateModel.getColumns(), mUpdateModel.getData());
                    Util.CreateControl(getActivity(), list, controlViews, mMainContent, mUpdateModel.getData(),false);
                }
            } else if (mSave.equals(result)) {
                Util.showToast("保存成功");
            } else {
                Util.showToast(mResponse.getMsg());
            }
        } catch (Exception ex) {
            Util.showToast(ex.getMessage());
        }
    }

    public void refreshScanData() {
        ActionTask actionTask = new ActionTask(getActivity());
        actionTask.execute(mInit);
    }

    public void saveData() {
        try {
            // An empty result means there is nothing to send, and then no save request starts;
            // exceptions here are ignored.
            mModelData = Util.GetAddData(getActivity(), controlViews);
            if(!TextUtils.isEmpty(mModelData)){
                ActionTask actionTask = new ActionTask(getActivity());
                actionTask.execute(mSave);
            }
        } catch (Exception ex) {
        }
    }
}
