/*
 * Shows a module's records as a list of checkbox rows and runs a chosen menu action on the rows
 * the user checks. Work runs through ActionTask: with no argument it reloads, and with "1" it runs
 * the action. onActionChanges branches on that first value. In the reload branch, MainHttpClient
 * fetches the column layout and the rights, stores them in mColumns and mRightMenu, and loads the
 * rows into mArray. onLoaded redraws rows and the action spinner only for the value "0", which the
 * reload branch returns. A search opened from the title bar sends back a condition that narrows
 * the next reload.
 */
package com.welnodor.ui.mutli;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseModel;
import com.welnodor.entities.GridColumnModel;
import com.welnodor.entities.Systempopupmenu;
import com.welnodor.net.MainHttpClient;
import com.welnodor.net.NetHttpClient;
import com.welnodor.net.ReportHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.util.Util;
import com.welnodor.views.user.AddView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量模块界面
 * 
 */
public class MutliListActivity extends
        BaseEditActivity<AddView, BaseModel>
        implements AdapterView.OnItemSelectedListener {
    public String condtionFiled = null;
    public ReportHttpClient network = new ReportHttpClient();
    public NetHttpClient pubNetWork = new NetHttpClient();
    public MainHttpClient mainNetWork = new MainHttpClient();
    private Button mBtnOk;
    private CheckBox mCheckBox;
    public LinearLayout mContainerDetail;
    private String mModuleId;
    private String mModuleName;
    private String mColumns;
    private String mCondition;

    /**
     * Rows from the last getBaseData call; each element is a JSONObject read by field name in
     * onLoaded.
     */
    private JSONArray mArray;

    /**
     * One checkbox per drawn row, in row order. It is rebuilt on every redraw, and getChecked and
     * the select-all box read it.
     */
    private List<CheckBox> mCheckBoxList;
    private Spinner mSpinner;
    private LayoutInflater mInflater;
    private String mRightMenu;
    private List<Systempopupmenu> mRightMenuList;
    private Systempopupmenu mCurrentRightMenu;

    /**
     * "1" is both the ActionTask argument that asks for the action and the value that branch
     * returns. "0" is what a reload returns, and it is the only value onLoaded acts on.
     */
    private String mExecRightMenu = "1";
    private String mInit = "0";

    public MutliListActivity() {
        super(AddView.class, R.layout.list_mutli);
        mCheckBoxList = new ArrayList<CheckBox>();
    }

    /**
     * Joins the tags of the checked boxes as quoted, comma-separated items, for example "'A','C'"
     * when rows A and C are checked. The trailing comma is cut off, and the result is "" when
     * nothing is checked.
     */
    public String getChecked() {
        int count = mCheckBoxList.size();
        String list = "";
        for (int i = 0; i < count; i++) {
            CheckBox box = mCheckBoxList.get(i);
            if (box.isChecked()) {
                list += "'" + box.getTag() + "',";
            }
        }
        if (!TextUtils.isEmpty(list)) {
            list = list.substring(0, list.length() - 1);
        }
        return list;
    }

    @Override
    public void objectAction() {
        Intent intent = new Intent(this, SearchInfoActivity.class);
        intent.putExtra("moduleId", mModuleId);
        intent.putExtra("moduleName", mModuleName);
        // onActivityResult checks only the result code and ignores this request code, 90.
        startActivityForResult(intent, 90);
    }

    @Override
    public String onActionChanges(String... value) {
        final String tipMsg;
        if (value != null && value.length > 0 && value[0].equals(mExecRightMenu)) {
            // The action is sent only when at least one row is checked and a spinner item has been
            // selected; otherwise a toast is shown on the UI thread.
            if (!TextUtils.isEmpty(getChecked()) && mCurrentRightMenu != null) {
                // The menu id must parse as an int; otherwise parseInt throws
                // NumberFormatException before anything is sent.
                tipMsg = mainNetWork.execRightMenu(mModuleId, "0",
                        Integer.parseInt(mCurrentRightMenu.getId()), getChecked()).getTipMsg();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showToast(tipMsg);
                        // After the result message, a new ActionTask with no argument reloads the
                        // list, so it reflects the action.
                        new ActionTask(MutliListActivity.this).execute();
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.showToast("请选择记录后再操作！");
                    }
                });

            }

            return mExecRightMenu;
        } else {
            // When info is null, the parse falls back to "[]" for columns and "" for rights, which
            // leaves mColumns empty and the spinner unchanged.
            com.alibaba.fastjson.JSONObject info = JSON.parseObject("" + mainNetWork.getBaseInfo(mModuleId).getData());
            mColumns = ""; // "名称|宽度|字段名,..."
            for (GridColumnModel c : JSON.parseArray(info == null ? "[]" : info.getString("columns"), GridColumnModel.class)) {
                // For two columns this builds, for example, "Code|60|code,Name|80|name"; onLoaded
                // reads index 2 of each entry as the field name.
                mColumns += (mColumns.isEmpty() ? "" : ",") + c.getUsername() + "|" + c.getWidth() + "|" + c.getFieldname();
            }
            // The current mCondition, which is null until a search returns, is passed as the
            // filter.
            mArray = new JSONArray(JSON.parseArray("" + mainNetWork.getBaseData(mModuleId, "", this.mCondition, "", 0, "", 1, "").getData()));
            mRightMenu = info == null ? "" : info.getString("rights");
        }
        return mInit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 with data carries the new search condition, which the following reload
        // passes to getbasedata.
        if (resultCode == 10 && data != null) {
            mCondition = data.getStringExtra("data");
            new ActionTask(this).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mInflater = LayoutInflater.from(this);
        mModuleId = intent.getStringExtra("moduleId");
        mModuleName = intent.getStringExtra("moduleName");

        this.showTitle(mModuleName);
        this.showObject("查询");

        mContainerDetail = (LinearLayout) findViewById(R.id.txtContainerDetail);
        mCheckBox = (CheckBox) findViewById(R.id.cbCheck);
        mSpinner = (Spinner) findViewById(R.id.SpAction);
        mSpinner.setOnItemSelectedListener(this);
        mBtnOk = (Button) findViewById(R.id.btnOk);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "1" so that onActionChanges takes the action branch instead of reloading.
                new ActionTask(MutliListActivity.this).execute(mExecRightMenu);
            }
        });

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    for (int i = 0; i < mCheckBoxList.size(); i++) {
                        CheckBox box = mCheckBoxList.get(i);
                        box.setChecked(true);
                    }
                } else {
                    for (int i = 0; i < mCheckBoxList.size(); i++) {
                        CheckBox box = mCheckBoxList.get(i);
                        box.setChecked(false);
                    }
                }
            }
        });

        // First load, with no argument, which fetches the columns, rights and rows.
        new ActionTask(MutliListActivity.this).execute();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position matches mRightMenuList, because the spinner adapter is built from that list
        // in the same order.
        mCurrentRightMenu = mRightMenuList.get(position);
    }

    /**
     * 加载完成事件
     */
    @Override
    public void onLoaded(String value) {
        try {
            if (mInit.equals(value)) {
                // Old rows and boxes are cleared first, so the view and mCheckBoxList match mArray
                // one to one.
                mContainerDetail.removeAllViews();
                mCheckBoxList.clear();
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject para = mArray.getJSONObject(i);
                    LinearLayout container = (LinearLayout) mInflater.inflate(
                            R.layout.list_mutli_item,
                            null);
                    TextView tvTitle = (TextView) container.findViewById(R.id.tvTitle);
                    TextView tvContent = (TextView) container.findViewById(R.id.tvContent);
                    CheckBox box = (CheckBox) container.findViewById(R.id.cbMsg);
                    String tag = "";

                    // If mColumns is empty, the split gives [""] and indexing [2] throws. The
                    // catch below then stops drawing silently, and rows already added stay.
                    String[] columns = mColumns.split(",");
                    for (int j = 0; j < columns.length; j++) {
                        String column = columns[j].toString().split("\\|")[2];
                        // The first column's value becomes the row tag sent by getChecked; the
                        // second column fills the title and the third fills the content, each
                        // from its own field. Later columns are ignored.
                        if (j == 0) {
                            tag = para.getString(column);
                        }
                        else if (j == 1) {
                            tvTitle.setText(para.getString(column));
                        } else {
                            tvContent.setText(para.getString(column));
                            break;
                        }
                    }
                    // The first column's value is stored as the tag, and getChecked sends it as
                    // the row's id.
                    box.setTag(tag);
                    mCheckBoxList.add(box);
                    mContainerDetail.addView(container);
                }

                // When rights are empty, the spinner keeps its previous adapter, and
                // mRightMenuList keeps its previous contents.
                if (!TextUtils.isEmpty(mRightMenu)) {
                    mRightMenuList = JSON.parseArray(mRightMenu, Systempopupmenu.class);
                    String[] items = new String[mRightMenuList.size()];
                    for (int i = 0; i < mRightMenuList.size(); i++) {
                        items[i] = mRightMenuList.get(i).getMenuname();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * mCurrentRightMenu keeps its last selection, or stays null if nothing was ever chosen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
