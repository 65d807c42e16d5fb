/*
 * Hosts the main screen: a bottom bar of five tabs, each backed by a fragment that is created on
 * first selection and afterwards only hidden or shown inside one container. At start it requests
 * any runtime permissions not yet granted, fetches software settings in a background task, cancels
 * the notification it was opened from, calls the updater and registers a push alias. The
 * background step stores the settings response in a field. onLoaded then reads that response,
 * chooses the first tab and can make the chart tab visible. The current tab index is shared with
 * back-key handling, which needs two presses within two seconds to exit.
 */
package com.welnodor.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.AppManager;
import com.welnodor.R;
import com.welnodor.WelnodorUpdate;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.MessageModel;
import com.welnodor.entities.SoftInfoEntity;
import com.welnodor.net.MainHttpClient;
import com.welnodor.tasks.ProgressTask;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.ImageDownloaderTask;
import com.welnodor.util.Util;
import com.welnodor.util.WelnodorBaiduLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Written by onActionChanges during the background task and read by onLoaded afterwards. It
     * starts as an empty response object, not null.
     */
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It is 0 until the
     * first press, so the first press always shows the hint.
     */
    private long mkeyTime;
    private WelnodorBaiduLocation welnodorBaiduLocation;
    private FragmentManager mManager;
    private HomeFragment mHomeFragment;
    private MenuFragment mMenuFragment;
    private WorkFragment mWorkFragment;
    private MoreFragment mMoreFragment;
    private ChartFragment mChartFragment;
    /**
     * Tab last chosen in setTabSelection (0 home, 1 work, 2 menu, 3 more, 4 chart). onKeyDown
     * reads it to send back presses to the chart fragment.
     */
    private int mCurIndex;
    private RelativeLayout mCenterLayout, mFavLayout, mWorkLayout, mMoreLayout, mChartLayout;
    private ImageView mCenterView, mFavView, mWorkView, mMoreView, mChartView;
    private TextView mCenterText, mFavText, mWorkText, mMoreText, mChartText;
    /**
     * Runtime permissions checked at start; initPermission requests only the ones not yet granted.
     */
    String[] permissions = {
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Filled once by initPermission in onCreate and never cleared.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    @SuppressLint("Recycle")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        AppManager.getAppManager().addActivity(this);
        initView();
        initPermission();

        // The manager is stored before the task starts because the task's completion calls
        // setTabSelection, which begins a transaction on it.
        mManager = getSupportFragmentManager();
        // All startup steps share one try block, so an exception in any of them skips the steps
        // after it. No tab is chosen here; onLoaded picks the first one once the settings arrive.
        try {
            new ActionTask(this).execute();
            messageOpen();
            WelnodorUpdate welnodorUpdate = new WelnodorUpdate(this);
            welnodorUpdate.Update();
            loginJPush();
        } catch (Exception e) {
        }
    }

    /**
     * Because the superclass is not called, a recreated activity starts with null fragment fields
     * and rebuilds each tab lazily on selection.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类方法，不保存 fragment 的状态
    }

    private void initView() {

        mCenterLayout = (RelativeLayout) findViewById(R.id.main_ll_userCenter);
        mFavLayout = (RelativeLayout) findViewById(R.id.main_ll_fav);
        mWorkLayout = (RelativeLayout) findViewById(R.id.main_ll_work);
        mMoreLayout = (RelativeLayout) findViewById(R.id.main_ll_more);
        mChartLayout = (RelativeLayout) findViewById(R.id.main_ll_chart);

        mCenterView = (ImageView) findViewById(R.id.main_userCenter_imgBtn);
        mFavView = (ImageView) findViewById(R.id.main_fav_imgBtn);
        mWorkView = (ImageView) findViewById(R.id.main_work_imgBtn);
        mMoreView = (ImageView) findViewById(R.id.main_more_imgBtn);
        mChartView = (ImageView) findViewById(R.id.main_chart_imgBtn);

        mCenterText = (TextView) findViewById(R.id.main_userCenter_txt);
        mFavText = (TextView) findViewById(R.id.main_fav_txt);
        mWorkText = (TextView) findViewById(R.id.main_work_txt);
        mMoreText = (TextView) findViewById(R.id.main_more_txt);
        mChartText = (TextView) findViewById(R.id.main_chart_txt);

        // All five tab containers share this activity as listener; onClick maps their ids to tab
        // indices.
        mCenterLayout.setOnClickListener(this);
        mFavLayout.setOnClickListener(this);
        mWorkLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mChartLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new location helper is made on every resume and stopped in onPause, so each visible
        // period has its own started instance.
        welnodorBaiduLocation = new WelnodorBaiduLocation();
        welnodorBaiduLocation.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        welnodorBaiduLocation.onStop();
    }

    @Override
    public void onClick(View v) {
        try {
            // The index order differs from the field order: the fav container maps to index 2,
            // which shows MenuFragment, and work maps to 1.
            switch (v.getId()) {
                case R.id.main_ll_userCenter:
                    setTabSelection(0);
                    break;
                case R.id.main_ll_work:
                    setTabSelection(1);
                    break;
                case R.id.main_ll_fav:
                    setTabSelection(2);
                    break;
                case R.id.main_ll_more:
                    setTabSelection(3);
                    break;
                case R.id.main_ll_chart:
                    setTabSelection(4);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Util.showToast(e.getMessage());
        }
    }


    private void setTabSelection(int index) {
        mCurIndex = index;
        // 每次选中之前清楚之前的状态
        clearSelection();
        FragmentTransaction transaction = mManager.beginTransaction();
        // Every fragment created so far is hidden first, so only the chosen one is visible after
        // commit. For example, going from 0 to 3 hides home and then adds or shows the more
        // fragment.
        hideFragments(transaction);
        switch (index) {
            case 0:
                mCenterView.setImageResource(R.mipmap.btn_main_select);
                mCenterText.setTextColor(getResources().getColor(R.color.main_bottom_font_color));
                // The first selection creates and adds the fragment; later selections only show
                // the existing instance, which keeps its views and data.
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.main_Container, mHomeFragment);
                } else {
                    // Showing a hidden fragment does not run its lifecycle callbacks, so onResume
                    // is called directly to refresh the home tab on each reselection. The other
                    // tabs get no such call.
                    mHomeFragment.onResume();
                    transaction.show(mHomeFragment);
                }

                break;
            case 1:
                mWorkView.setImageResource(R.mipmap.btn_work_select);
                mWorkText.setTextColor(getResources().getColor(R.color.main_bottom_font_color));

                if (mWorkFragment == null) {
                    mWorkFragment = new WorkFragment();
                    transaction.add(R.id.main_Container, mWorkFragment);
                } else {
                    transaction.show(mWorkFragment);
                }
                break;
            case 2:
                mFavView.setImageResource(R.mipmap.btn_function);
                mFavText.setTextColor(getResources().getColor(R.color.main_bottom_font_color));

                if (mMenuFragment == null) {
                    mMenuFragment = new MenuFragment();
                    transaction.add(R.id.main_Container, mMenuFragment);
                } else {
                    transaction.show(mMenuFragment);
                }
                break;
            case 3:
                mMoreView.setImageResource(R.mipmap.btn_my_select);
                mMoreText.setTextColor(getResources().getColor(R.color.main_bottom_font_color));

                if (mMoreFragment == null) {
                    mMoreFragment = new MoreFragment();
                    transaction.add(R.id.main_Container, mMoreFragment);
                } else {
                    transaction.show(mMoreFragment);
                }
                break;
            case 4:
                mChartView.setImageResource(R.mipmap.btn_chart_select);
                mChartText.setTextColor(getResources().getColor(R.color.main_bottom_font_color));

                if (mChartFragment == null) {
                    mChartFragment = new ChartFragment();
                    transaction.add(R.id.main_Container, mChartFragment);
                } else {
                    transaction.show(mChartFragment);
                }
                break;
        }
        // Fragment state is never saved, so committing while the activity is stopped loses
        // nothing and must not throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将底部各按钮设置为未选中状态
     */
    private void clearSelection() {
        // Runs before each selection so the tab chosen afterwards is the only one with its
        // selected icon and bottom font colour.
        mCenterView.setImageResource(R.mipmap.btn_main);
        mCenterText.setTextColor(getResources().getColor(R.color.main_common_font));

        mFavView.setImageResource(R.mipmap.btn_function_select);
        mFavText.setTextColor(getResources().getColor(R.color.main_common_font));

        mWorkView.setImageResource(R.mipmap.btn_work);
        mWorkText.setTextColor(getResources().getColor(R.color.main_common_font));

        mMoreView.setImageResource(R.mipmap.btn_my);
        mMoreText.setTextColor(getResources().getColor(R.color.main_common_font));

        mChartView.setImageResource(R.mipmap.btn_chart);
        mChartText.setTextColor(getResources().getColor(R.color.main_common_font));
    }

    /**
     * Only fragments already created are hidden; tabs never opened have null fields and nothing in
     * the container yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mWorkFragment != null) {
            transaction.hide(mWorkFragment);
        }
        if (mMenuFragment != null) {
            transaction.hide(mMenuFragment);
        }
        if (mMoreFragment != null) {
            transaction.hide(mMoreFragment);
        }
        if (mChartFragment != null) {
            transaction.hide(mChartFragment);
        }
    }

    /**
     * Called from the task's doInBackground. It only stores the response in mResponse, and the
     * empty string it returns is ignored by onLoaded.
     */
    private String onActionChanges(String... params) {
        mResponse = mHttpClient.softInfo();
        return "";
    }

    /**
     * Loads the software settings: doInBackground fetches them, and onPostExecute runs the
     * superclass step before handing over to onLoaded.
     */
    public class ActionTask extends ProgressTask {

        public ActionTask(Activity act, String... params) {
            // The superclass gets the first extra argument or an empty string. onCreate passes no
            // arguments, so it gets "".
            super(act, params != null && params.length > 0 ? params[0] : "");
        }

        @Override
        protected String doInBackground(String... params) {
            return onActionChanges(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            onLoaded(result);
        }
    }

    /**
     * When the launch intent has message_open equal to "1", it parses message_extras into a
     * MessageModel and cancels the notification with that model's id. Any other launch does
     * nothing.
     */
    private void messageOpen() {
        if ("1".equals(getIntent().getStringExtra("message_open"))) {
            MessageModel model = JSONObject.parseObject(getIntent().getStringExtra("message_extras"), MessageModel.class);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(model.getId());
        }
    }

    private void onLoaded(String result) {
        // A null or unsuccessful response goes to the else branch, which clears the saved home
        // page URL and opens the home tab.
        if (mResponse != null && mResponse.getSuccess()) {
            // The data is turned into text by string concatenation before it is parsed into
            // SoftInfoEntity.
            SoftInfoEntity softInfoEntity = JSON.parseObject("" + mResponse.getData(), SoftInfoEntity.class);
            // A non-empty home page URL is saved, and the chart tab is made visible and opened
            // first. An empty URL clears the saved value and opens the home tab.
            if (!TextUtils.isEmpty(softInfoEntity.homepageurl)) {
                GlobalData.SaveUserData("HomePageUrl", softInfoEntity.homepageurl);
                mChartLayout.setVisibility(View.VISIBLE);
                setTabSelection(4);
            } else {
                GlobalData.SaveUserData("HomePageUrl", "");
                setTabSelection(0);
            }
            //保存图标
            if (!TextUtils.isEmpty(softInfoEntity.softlogo)) {
                // The logo is downloaded only when the response gives a logo address.
                ImageDownloaderTask task = new ImageDownloaderTask();
                task.execute(softInfoEntity.softlogo);
            }

            // These two values are saved on every successful response, even when they are empty.
            GlobalData.SaveUserData("rfidprefix", softInfoEntity.rfidprefix);
            GlobalData.SaveUserData("OAUrl", softInfoEntity.oaurl);
        } else {
            GlobalData.SaveUserData("HomePageUrl", "");
            setTabSelection(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean result = true;
            // On the chart tab the fragment decides first. If it returns false, the press is
            // consumed without running the exit logic.
            if (mCurIndex == 4) {
                result = mChartFragment.OnBackPressed();
            }

            if (result) {
                // Two presses within 2000 ms exit. For example, a first press at 10000 with
                // mkeyTime 0 gives 10000 > 2000, so it stores 10000 and shows the hint. A second
                // press at 11500 gives 1500, so finish runs. A later press starts the cycle again.
                if ((System.currentTimeMillis() - mkeyTime) > 2000) {
                    mkeyTime = System.currentTimeMillis();
                    Util.showToast("再按一次退出程序");
                } else {
                    finish();
                }
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * android6.0以上权限检查
     */
    public void initPermission() {
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            // Each permission not yet granted is appended. If all are already granted the list
            // stays empty and no request is made.
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (!mPermissionList.isEmpty()) {//有权限没有通过，需要申请
            // Request code 1 is the value onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    // For each denied permission, shouldShowRequestPermissionRationale is true
                    // only while the user has not chosen to stop being asked, so the toast appears
                    // only in that case.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //判断是否勾选禁止后不再询问
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i]);
                        if (showRequestPermission) {
                            Util.showToast("权限未申请");
                        }
                    }
                }
                break;
        }
        // The superclass is called for every request code, after the handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //增加极光推送别名设置
    public void loginJPush() {
        try {
            // The alias is the client code and the user id joined by an underscore; for example,
            // C01 and 42 give C01_42. Exceptions while setting it are swallowed.
            JPushInterface.setAlias(this, GlobalData.GetUserData(Constants.ClientCode) + "_" + GlobalData.GetUserData(Constants.UserId), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    // Shows a toast with the alias string passed back to the callback.
                    Util.showActiveToast(MainActivity.this, "推送登录成功:" + s);
                }
            });
        } catch (Exception ex) {
        }
    }
}
