/*
 * Lists the attendance rules fetched from the server as rows the user can tap, and opens the
 * screens for editing or creating one. onCreate binds the header and list views, then calls
 * getallworks. getallworks shows a progress dialog and requests "getallworks" with no parameters;
 * its callback stores the returned items, and initView rebuilds the rows from them. Each row
 * carries its item as its view tag, so onClick can pass that item's billid to the edit screen.
 * onRestart fetches again, so coming back from the edit or new screen shows current data.
 */
package com.welnodor.ui.work;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.R;
import com.welnodor.net.SimpleHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AttendanceManageActivity extends Activity implements View.OnClickListener {

    public static final String adminName = "管理员";
    public TextView titleBarTitle;
    public TextView add_new_btn;
    public TextView rightBtn;
    private ViewGroup qiandaoList;
    private ProgressDialog progressDialog;
    private List<AttendanceList.AttendanceListItem> listItems;

    /**
     * The dialog is cancelled in both callback paths, so it closes after null data as well as
     * after an error.
     */
    private void getallworks() {
        progressDialog.show();
        new SimpleHttpClient<AttendanceList>(new Handler()).getData(AttendanceList.class, "getallworks",
                new ArrayList<NameValuePair>(), new SimpleHttpClient.NetCallback<AttendanceList>() {
                    @Override
                    public void callback(AttendanceList attendanceList) {
                        // A null result keeps the earlier listItems and rows on screen and only
                        // shows a toast.
                        if (attendanceList != null) {
                            listItems = attendanceList.data;
                            initView();
                        } else {
                            Toast.makeText(AttendanceManageActivity.this, "网络请求错误，空数据！", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.cancel();
                    }

                    @Override
                    public void onErr(String msg) {
                        progressDialog.cancel();
                        Toast.makeText(AttendanceManageActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Returns with no change while nothing has loaded; otherwise it removes the old rows first, so
     * each fetch replaces the list instead of appending to it.
     */
    protected void initView() {
        if (listItems == null)
            return;
        qiandaoList.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (AttendanceList.AttendanceListItem listItem : listItems) {
            View view = inflater.inflate(R.layout.item_qiandao_manager, qiandaoList, false);

            ((TextView) view.findViewById(R.id.qiandao_depts)).setText(listItem.department);
            ((TextView) view.findViewById(R.id.qiandao_days)).setText(listItem.weeks);

            // Replaces the two-character sequence backslash-n with a real line break, so a value
            // written as 08:30\n17:30 shows on two lines.
            String time = listItem.workdate.replace("\\n", "\n");
            ((TextView) view.findViewById(R.id.qiandao_times)).setText(time);

            qiandaoList.addView(view);
            // onClick reads this tag back to find the row's billid; a tap only reaches that branch
            // if the inflated row's root view has the id qiandao_item.
            view.setTag(listItem);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_header_public_back) {
            finish();
        } else if (v.getId() == R.id.qiandao_item) {
            AttendanceList.AttendanceListItem item = (AttendanceList.AttendanceListItem) v.getTag();
            startActivity(new Intent(this, AttendanceEditActivity.class).putExtra("billid", item.billid));
        } else if (v.getId() == R.id.btn_header_public_right) {
            startActivity(new Intent(this, AttendanceManageActivity.class));
        } else if (v.getId() == R.id.add_new_btn) {
            startActivity(new Intent(this, AttendanceNewActivity.class));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiandao_manager);
        titleBarTitle = (TextView) findViewById(R.id.txt_header_main_title);
        add_new_btn = (TextView) findViewById(R.id.add_new_btn);
        rightBtn = (TextView) findViewById(R.id.btn_header_public_right);
        qiandaoList = (ViewGroup) findViewById(R.id.qiandao_list);

        // The right header button is hidden and gets no listener here, so the right-button branch
        // in onClick is not reached from this screen's header.
        rightBtn.setVisibility(View.GONE);
        findViewById(R.id.btn_header_public_back).setOnClickListener(this);
        add_new_btn.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取数据");
        titleBarTitle.setText("考勤管理");
        progressDialog.setCanceledOnTouchOutside(false);

        getallworks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getallworks();
    }
}
