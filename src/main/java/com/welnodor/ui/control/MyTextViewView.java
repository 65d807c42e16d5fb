/*
 * Shows a read-only row with a column name label and its value, inflated from a layout whose text
 * size comes from GlobalData. The constructor chooses an action button by controlType. For the
 * phone type it dials the shown value through Util. For the web type it opens the value as a
 * browser URL. For the QQ type it opens a chat URI built from the value. For the map type the
 * button is only made visible and given its icon. Each click handler reads the value from the
 * TextView at click time and shows a toast when it is empty.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

public class MyTextViewView extends MyBaseControl {
    /**
     * Hold the strings passed to the constructor; the setters change only these fields, never the
     * text already shown in the two TextViews.
     */
    private String columnName;
    private String columnValue;
    private TextView tvColumName;
    private TextView tvColumValue;

    @SuppressLint("InflateParams")
    public MyTextViewView(Context context, String columnName, String columnValue, int controlType) {
        super(context);
        // Inflated with a null parent, so the root gets no layout params from the inflater;
        // explicit params are set on it before addView at the end of the constructor.
        View rootview = LayoutInflater.from(context).inflate(R.layout.control_textview_view, null);
        this.tvColumName = (TextView) rootview.findViewById(R.id.tv_columnName);
        this.tvColumValue = (TextView) rootview.findViewById(R.id.tv_columnValue);
        // getFontSize must return text that parses as a float, otherwise Float.parseFloat throws
        // NumberFormatException and the control is never built.
        tvColumName.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        tvColumValue.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        // The button's visibility is changed only in the phone, map, web and QQ branches below;
        // for any other controlType it keeps the layout's own setting.
        Button btnOk = (Button) rootview.findViewById(R.id.btnOk);
        // 电话
        if (controlType == ControlType.LabPhone) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.mipmap.group_sender_bubble_phone);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the text currently in the TextView rather than the columnValue field,
                    // so it dials whatever the row shows at the moment of the click.
                    String phoneNumber = "" + tvColumValue.getText();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        Util.callPhone(phoneNumber, context);
                    } else {
                        Util.showToast("电话号码不能为空");
                    }
                }
            });
        }

        // 地图
        if (controlType == ControlType.LabMap) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.mipmap.group_sender_bubble_geo);
        }

        // 网址
        if (controlType == ControlType.LabWWW) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.mipmap.group_sender_bubble_ie);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "" + tvColumValue.getText();
                    if (!TextUtils.isEmpty(url)) {
                        Util.openBrowserUrl(context, url);
                    } else {
                        Util.showToast("抱歉，网址不能为空");
                    }
                }
            });
        }

        // QQ
        if (controlType == ControlType.LabQQ) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.mipmap.group_sender_bubble_qq);
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(tvColumValue.getText())) {
                        try {
                            String urlString = "mqqwpa://im/chat?chat_type=wpa&uin=" + tvColumValue.getText();
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(urlString));
                            // When no installed activity handles this URI, startActivity throws
                            // ActivityNotFoundException; the catch below turns that into the
                            // QQ-not-installed toast.
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Util.showToast("检测到未安装QQ");
                        }
                    } else {
                        Util.showToast("抱歉，QQ号码不能为空");
                    }
                }
            });
        }

        this.columnName = columnName;
        this.columnValue = columnValue;
        // Appends a space and colon to the name, so a name of Phone is shown as "Phone :".
        tvColumName.setText(columnName + " :");
        tvColumValue.setText(columnValue);
        // Full width, with the height wrapping the row's content.
        rootview.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(rootview);
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @return the columnValue
     */
    public String getColumnValue() {
        return columnValue;
    }

    /**
     * @return the tvColumName
     */
    public TextView getTvColumName() {
        return tvColumName;
    }

    /**
     * @return the tvColumValue
     */
    public TextView getTvColumValue() {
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
    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
    }

    /**
     * @param tvColumName the tvColumName to set
     */
    public void setTvColumName(TextView tvColumName) {
        // Replaces only the reference; the view already added stays in the layout, while the click
        // handlers, which read tvColumValue when clicked, will use the new view.
        this.tvColumName = tvColumName;
    }

    /**
     * @param tvColumValue the tvColumValue to set
     */
    public void setTvColumValue(TextView tvColumValue) {
        this.tvColumValue = tvColumValue;
    }

}
