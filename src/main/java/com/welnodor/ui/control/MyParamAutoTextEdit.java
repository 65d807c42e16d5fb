/*
 * Extends an auto-complete text field so that its options are reloaded from the server whenever
 * the user presses it, using the current values of sibling controls as query parameters. On touch
 * down, getAllView gathers the sibling MyBaseControl values. These go with the field's SQL
 * settings to MainHttpClient, and a successful response replaces the option string and calls
 * addList. Only the FieldModel constructor registers the touch listener, so the search-form
 * variant never reloads.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.util.ControlType;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 实参补全文本框
 *
 * @ClassName: MyParamAutoTextEdit
 */
@SuppressLint("ClickableViewAccessibility")
public class MyParamAutoTextEdit extends MyAutoTextEdit implements View.OnTouchListener {

    /**
     * Stays null for search-form instances; onTouch checks it before doing any work.
     */
    private FieldModel mFieldModel;

    public MyParamAutoTextEdit(Context context, FieldModel fieldModel, String value) {
        super(context, fieldModel, value);
        mFieldModel = fieldModel;
        mCompleteTextView.setOnTouchListener(this);
    }

    public MyParamAutoTextEdit(Context context, SearchModel searchModel, String value) {
        super(context, searchModel, value);
    }

    /**
     * 获取当前窗体所有数据
     */
    private String getAllView() {
        try {
            // The direct parent is cast to LinearLayout. Any other parent, or none, throws and
            // yields an empty string, which onTouch treats as nothing to query.
            LinearLayout layout = (LinearLayout) this.getParent();
            List<MyBaseControl> listControl = new ArrayList<MyBaseControl>();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof MyBaseControl) {
                    listControl.add((MyBaseControl) layout.getChildAt(i));
                }
            }
            return Util.GetObjectData_NoTip(mContext, listControl);
        } catch (Exception ex) {
            return "";
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                // Lifts the main-thread policy so that the blocking HTTP request below can run
                // inside the touch callback.
                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
                if (mFieldModel != null) {
                    int fieldType = Integer.parseInt(mFieldModel.getFieldtype());
                    String paramData = getAllView();
                    // Reloading happens only for the two param auto-search types, and only when
                    // the sibling data is non-empty.
                    if ((fieldType == ControlType.LabAutoSeacherValueParam || fieldType == ControlType.LabAutoSeacherTextParam)
                            && !TextUtils.isEmpty(paramData)) {
                        MainHttpClient client = new MainHttpClient();
                        BaseResponse response = client.execSqlByParamAutoEdit(mFieldModel.getFieldsql(), paramData, mFieldModel.getFieldsqlid(), mFieldModel.getFieldsqlname());
                        if (response.getSuccess()) {
                            // A failed response, or any exception, leaves the previous options in
                            // place.
                            setComBoxData(response.getData() + "");
                            addList();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Returning false passes the event on, so the text view's normal touch handling still runs
        // after the reload.
        return false;
    }

}
