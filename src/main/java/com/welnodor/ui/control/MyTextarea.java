/*
 * Builds a labelled multi-line text area from an inflated layout, with two constructors for two
 * model types. The FieldModel constructor takes the label from getUsername and applies an optional
 * label color. It turns escaped newline sequences in the value into real line breaks. It disables
 * the field when the model's edited flag is 1. The search-model constructor only appends " :" to
 * the label and shows the raw value. getColumnValue reads the EditText's live text, and
 * setColumnValue updates that text on the UI thread through the Activity context.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel_old;
import com.welnodor.util.GlobalData;

/**
 * 文本域控件
 */
@SuppressLint("InflateParams")
public class MyTextarea extends MyBaseControl {

    private String columnName;
    private String columnValue;
    private EditText tvColumValue;
    /**
     * Copied from FieldModel.getEdited; 1 makes the text area read-only. The search-model
     * constructor never sets it, so there it stays 0.
     */
    private int edited;

    @SuppressWarnings("deprecation")
    public MyTextarea(Context context, FieldModel columModel,
                      String columnValue) {
        super(context);

        View rootview = LayoutInflater.from(context).inflate(R.layout.control_textarea, null);
        TextView tvColumName = (TextView) rootview.findViewById(R.id.tv_columnName);
        tvColumValue = (EditText) rootview.findViewById(R.id.tv_columnValue);

        tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

        this.columnName = columModel.getUsername();
        this.columnValue = columnValue;
        this.edited = columModel.getEdited();

        tvColumName.setText(columnName);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse, which would abort construction.
        if (!TextUtils.isEmpty(columModel.getControlColor())) {
            tvColumName.setTextColor(Color.parseColor(columModel.getControlColor()));
        }

        // Replaces each two-character backslash-n sequence with a real line break, e.g. a stored
        // value a\nb is shown on two lines; null or empty values skip this so replace is never
        // called on null.
        if (!TextUtils.isEmpty(this.columnValue)) {
            this.columnValue = this.columnValue.replace("\\n", "\n");
        }

        tvColumValue.setText(this.columnValue);

        // Only the value 1 locks the field: the EditText is disabled and both it and the root get
        // the circular color as background.
        if (edited == 1) {
            tvColumValue.setEnabled(false);

            // 设置背景色
            rootview.setBackgroundResource(R.color.circular);
            tvColumValue.setBackgroundResource(R.color.circular);
        }

        rootview.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(rootview);
    }

    public MyTextarea(Context context, SearchModel_old columModel,
                      String columnValue) {
        super(context);

        View rootview = LayoutInflater.from(context).inflate(R.layout.control_textarea, null);
        TextView tvColumName = (TextView) rootview.findViewById(R.id.tv_columnName);
        tvColumValue = (EditText) rootview.findViewById(R.id.tv_columnValue);

        this.columnName = columModel.getControlLabel();
        this.columnValue = columnValue;
        // Unlike the FieldModel constructor, this appends " :", keeps escaped newlines as typed,
        // and applies no color or edit lock.
        tvColumName.setText(columnName + " :");
        tvColumValue.setText(columnValue);
        tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));

        rootview.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(rootview);
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return this.columnName;
    }

    /**
     * @return the columnValue
     */
    public String getColumnValue() {
        // Returns the EditText's current text, so user edits are included; the columnValue field
        // is only assigned in the constructors and the setter of that name.
        return tvColumValue.getText().toString();
    }

    /**
     * @return the tvColumValue
     */
    public EditText getTvColumValue() {
        return tvColumValue;
    }

    /**
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @param columnValue the columnValue to set
     */
    public void setColumnValue(final String columnValue) {
        // Passes the value to setMyValue, then posts the text change through runOnUiThread so the
        // method can be called off the UI thread; the parameter is final because the Runnable
        // captures it, and mContext must be an Activity or the cast throws ClassCastException.
        setMyValue(columnValue);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvColumValue.setText(columnValue);
            }
        });
    }

    /**
     * @param tvColumValue the tvColumValue to set
     */
    public void setTvColumValue(EditText tvColumValue) {
        this.tvColumValue = tvColumValue;
    }


}
