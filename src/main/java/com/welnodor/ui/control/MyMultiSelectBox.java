/*
 * Shows a labelled button that opens a multi-choice dialog built from a comma-separated option
 * string, where each option is "id|text" or "id|text|extra". Both constructors inflate the same
 * layout. They call addListToView to fill the display labels in data and a parallel checked-state
 * array areaState, then call setColumnValue to tick and show the initial value. On confirm, the
 * dialog's checked list positions are read back to rebuild the button text and its tag. The tag
 * holds the stored value (ids for the LabMultiSelectValue types, texts otherwise), while the
 * button text always shows option texts.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnodor.R;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.SearchModel;
import com.welnodor.util.ControlType;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

/**
 * 多选框
 *
 * @ClassName: MyMultiSelectBox
 */
@SuppressLint("InflateParams")
public class MyMultiSelectBox extends MyBaseControl implements View.OnClickListener {
    protected View mMultiSelectView;
    protected Button mColButton;
    protected TextView mColTextView;
    protected Context mContext;

    /**
     * Chooses whether the first or the second part of each option is the stored key;
     * setColumnValue and the confirm handler both branch on it.
     */
    private int fliedType;
    private int edited;// 是否只读
    private String comBoxData;
    private String controlName;
    /**
     * Display labels in option order; index i here, in areaState and in the dialog's list row i
     * all refer to the same comma-separated option.
     */
    private String[] data;
    /**
     * Checked flag per option, given to the dialog as its initial ticks and set to true by
     * setColumnValue for every matching key.
     */
    private boolean[] areaState;
    /**
     * Assigned only when onClick creates a dialog; the confirm handler reads the checked positions
     * from it.
     */
    private ListView checkListView;

    /**
     * 构造函数
     */
    @SuppressLint("DefaultLocale")
    public MyMultiSelectBox(Context context, FieldModel fieldModel, String value) {
        super(context);
        mContext = context;
        // The field type arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException out of the constructor.
        fliedType = Integer.parseInt(fieldModel.getFieldtype());
        edited = fieldModel.getEdited();
        comBoxData = fieldModel.getComBoxData();
        controlName = fieldModel.getUsername();
        mMultiSelectView = LayoutInflater.from(context).inflate(R.layout.control_multi_selectbox, null);
        mColTextView = (TextView) mMultiSelectView.findViewById(R.id.tv_columnName);
        mColTextView.setText(fieldModel.getUsername() + " :");
        mColButton = (Button) mMultiSelectView.findViewById(R.id.tv_columnValue);
        mColButton.setOnClickListener(this);
        // 设置字体
        mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        mColButton.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        // 设置字体颜色
        if (!TextUtils.isEmpty(fieldModel.getControlColor())) {
            mColTextView.setTextColor(Color.parseColor(fieldModel.getControlColor()));
        }
        // 添加内容到视图
        addListToView();
        // 设置默认值
        setColumnValue(value);
        //如果是只读
        if (edited == 1) {
            // Read-only fields get a disabled button, so onClick is never reached, and both views
            // get the R.color.circular background.
            mColButton.setEnabled(false);
            mMultiSelectView.setBackgroundResource(R.color.circular);
            mColButton.setBackgroundResource(R.color.circular);
        }
        // 设置长、高
        mMultiSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(mMultiSelectView);
    }

    /**
     * 搜索
     */
    public MyMultiSelectBox(Context context, SearchModel searchModel, String value) {
        super(context);
        mContext = context;
        // Unlike the FieldModel constructor, the type is already an int and edited stays 0, so
        // search controls are always editable and never take a custom label colour.
        fliedType = searchModel.getFieldtype();
        comBoxData = searchModel.getComboxdata();
        controlName = searchModel.getUsername();
        mMultiSelectView = LayoutInflater.from(context).inflate(R.layout.control_multi_selectbox, null);
        mColTextView = (TextView) mMultiSelectView.findViewById(R.id.tv_columnName);
        mColTextView.setText(searchModel.getUsername() + " :");
        mColButton = (Button) mMultiSelectView.findViewById(R.id.tv_columnValue);
        mColButton.setOnClickListener(this);
        mColTextView.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        mColButton.setTextSize(Float.parseFloat(GlobalData.getFontSize()));
        // Must run before setColumnValue, which writes into the areaState array created here.
        addListToView();
        setColumnValue(value);
        mMultiSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(mMultiSelectView);
    }

    /**
     * 添加内容到CheckBox
     */
    protected void addListToView() {
        // With no option data the method returns early and leaves data and areaState as they were,
        // which is null before any successful call.
        if (TextUtils.isEmpty(getComBoxData())) {
            return;
        }
        // For example "1|Red,2|Blue|dark" gives data {"Red", "Blue dark"}: a two-part option shows
        // its second part, and a three-part option joins the second and third parts with a space.
        // Any other part count leaves that entry unset.
        String[] area = getComBoxData().split(",");
        if (area != null) {
            // Both arrays are replaced on every call, so earlier ticks are discarded.
            data = new String[area.length];
            areaState = new boolean[area.length];
            for (int i = 0; i < data.length; i++) {
                String[] split = area[i].split("\\|");
                if (split == null || split.length == 0) {
                    data[i] = "请选择";
                } else if (split.length == 2) {
                    data[i] = split[1];
                } else if (split.length == 3) {
                    data[i] = split[1] + " " + split[2];
                }
            }
        }
    }

    public String getComBoxData() {
        return comBoxData;
    }

    public int getFliedType() {
        return fliedType;
    }

    public Button getTvColumValue() {
        return mColButton;
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog is built fresh on each click from data and areaState. The multi-choice
            // listener is empty because the ticks are kept by the dialog's list view, which the
            // confirm handler reads through checkListView.
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("选择 " + controlName)
                    .setMultiChoiceItems(data, areaState, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        }
                    }).
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The raw option string is re-split instead of using data so
                                    // both parts stay reachable. Row i matches split[i] because
                                    // both come from the same comma split.
                                    String[] split = getComBoxData().split(",");
                                    String value = "";
                                    String id = "";
                                    for (int i = 0; i < split.length; i++) {
                                        String[] lst = split[i].split("\\|");
                                        if (checkListView.getCheckedItemPositions().get(i)) {
                                            value += lst[1] + ",";
                                            // For options "1|Red,2|Blue" with both ticked, a
                                            // value-type field ends with text "Red,Blue," and tag
                                            // "1,2,". Other types put "Red,Blue," in both,
                                            // trailing comma included.
                                            if (fliedType == ControlType.LabMultiSelectValue || fliedType == ControlType.LabMultiSelectValueParam) {
                                                id += lst[0] + ",";
                                            } else {
                                                id += lst[1] + ",";
                                            }
                                        } else if (checkListView.getCheckedItemPositions().get(i, false)) {

                                        }

                                    }
                                    // 有选中项时才显示所选内容
                                    if (!value.isEmpty()) {
                                        mColButton.setText(value);
                                        mColButton.setTag(id);
                                    } else {
                                        mColButton.setText("[请选择]");
                                        mColButton.setTag("");
                                    }

                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", null).create();
            // Taken after create() and before show(), so the confirm handler, which runs later,
            // reads the list of the dialog that is currently open.
            checkListView = dialog.getListView();// 得到该dialog的listview

            dialog.show();



        } catch (Exception e) {
            // Any exception while building or showing the dialog is shown as a toast with its
            // message instead of propagating.
            Util.showToast(e.getMessage());
        }
    }

    /**
     * 设置列内容
     *
     * @param value 列内容
     */
    public void setColumnValue(String value) {
        // An empty value shows the placeholder and clears the tag, the same result as confirming
        // with nothing ticked.
        if (TextUtils.isEmpty(value)) {
            mColButton.setText("[请选择]");
            mColButton.setTag("");
        } else {
            // Each comma-separated key in value is compared with every option that has at least
            // two parts. Value-type fields compare against the first part, and other fields
            // against the second. Each match ticks areaState[j] and appends that option's text to
            // content.
            String[] split = TextUtils.isEmpty(getComBoxData()) ? new String[0] : getComBoxData().split(",");
            String[] split1 = value.split(",");
            String content = "";
            for (int i = 0; i < split1.length; i++) {
                String key = split1[i];
                for (int j = 0; j < split.length; j++) {
                    boolean isSelect = false;
                    String[] lst = split[j].split("\\|");
                    if (lst == null || lst.length < 2) {
                        continue;
                    }
                    if (fliedType == ControlType.LabMultiSelectValue || fliedType == ControlType.LabMultiSelectValueParam) {
                        isSelect = key.equals(lst[0]);
                    } else {
                        isSelect = key.equals(lst[1]);
                    }
                    if (isSelect) {
                        areaState[j] = isSelect;
                        content += lst[1] + ",";
                    }
                }
            }
            // The tag keeps the input exactly as given. For example, value "2,1" with options
            // "1|Red,2|Blue" is tagged "2,1" and, for a value-type field, shows "Blue,Red,". Other
            // field types show value unchanged, including keys that matched no option.
            mColButton.setTag(value);
            if (fliedType == ControlType.LabMultiSelectValue || fliedType == ControlType.LabMultiSelectValueParam) {
                value = content;
            }
            mColButton.setText(value);
        }

    }

    /**
     * Only stores the string; addListToView has to be called for data and areaState to follow it.
     */
    public void setComBoxData(String comBoxData) {
        this.comBoxData = comBoxData;
    }

    public void setFliedType(int fliedType) {
        this.fliedType = fliedType;
    }

    /**
     * Replaces the field only; the button already placed in the layout keeps its click listener.
     */
    public void setTvColumValue(Button tvColumValue) {
        this.mColButton = tvColumValue;
    }

}
