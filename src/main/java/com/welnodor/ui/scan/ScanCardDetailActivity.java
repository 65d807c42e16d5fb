/*
 * Runs a tabbed scanning screen in which a main form tab and up to four scan-list tabs share one
 * container, and one set of header buttons (back, scan, select) serves whichever tab is visible.
 * Intent extras choose the starting tab and are copied into each fragment's arguments when
 * setTabSelection first creates that fragment; later visits only show it again and mostly refresh
 * it. mCurrentIndex records the visible tab and routes header clicks, hardware scan keys and
 * reader start-up results to the matching fragment. InitRFIDTask and InitBarCodeTask open the UHF
 * RFID reader and the 2D barcode reader off the UI thread and pass the outcome to the current scan
 * fragment. Back navigation first offers to save any unsaved codes.
 */
package com.welnodor.ui.scan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rscja.deviceapi.RFIDWithUHF;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import com.welnodor.R;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;

import java.util.HashMap;

public class ScanCardDetailActivity extends FragmentActivity implements View.OnClickListener, ScanDeviceHost {

    /**
     * Each fragment field stays null until setTabSelection first opens its tab, so every null
     * check below reads as "this tab was never opened".
     */
    private ScanCardMainFragment mMainFragment;
    private ScanCardListFragment mScanFragment;
    private ScanCardList2Fragment mScan2Fragment;
    private ScanCardListEditFragment mScanEditFragment;
    private ScanCardList3Fragment mScan3Fragment;

    /**
     * Header buttons shared by all tabs; the scan-list fragments receive the select and scan
     * buttons so they can act on them.
     */
    private Button mMainButton,mScanButton,mScan2Button,mMainBackButton,mMainScanButton,mMainSelectButton;
    private FragmentManager mManager;
    private int mCurrentIndex = 0;//当前页签：0主表，1扫描，2扫描2，3编辑扫描，4扫描3
    /**
     * Values read from the launching intent; mMenuMode picks tabs and layout, the two tab names
     * label the buttons, and the rest are only forwarded as fragment arguments.
     */
    private String mModuleId,mModuleName,mPurview,mMenuMode,mKey,mValue,mTabName,mTabName2,shownum;

    /**
     * soundPool and am are set only by initSound, so playSound must not run before the RFID init
     * task has completed with a scan fragment present.
     */
    private SoundPool soundPool;
    private AudioManager am;
    private float volumnRatio;

    public RFIDWithUHF mReader = null;
    public Barcode2DWithSoft mBarcodeReader = null;

    /**
     * Key 1 holds the beep sample and key 2 the error sample; the values are the sample ids that
     * SoundPool.load returns.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    /**
     * Exposes the RFID reader through ScanDeviceHost; it is null until InitRFIDTask obtains an
     * instance.
     */
    @Override
    public RFIDWithUHF reader() {
        return mReader;
    }

    @Override
    public Barcode2DWithSoft barcodeReader() {
        return mBarcodeReader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored after a configuration change: setTabSelection adds them again,
        // so none shows twice.
        super.onCreate(null);
        // The layout must be set before initView, because initView looks up the header buttons in
        // it.
        setContentView(R.layout.activity_scan_detail);

        Intent args = getIntent();
        mModuleId = args.getStringExtra("moduleid");
        mModuleName = args.getStringExtra("modulename");
        mPurview = args.getStringExtra("purview");
        mMenuMode = args.getStringExtra("menumode");
        mKey = args.getStringExtra("key");
        mValue = args.getStringExtra("value");
        mTabName = args.getStringExtra("tabname");
        mTabName2 = args.getStringExtra("tabname2");
        shownum = args.getStringExtra("shownum");

        mManager = getSupportFragmentManager();
        initView();
        // Opens the starting tab; for example menumode "6" gives index 4, so the scan3 fragment is
        // created and added on this first pass.
        setTabSelection(getTabSelection());
    }

    /**
     * Maps the menu mode to the starting tab: "4" and "5" give 3 (check-off), "6" gives 4 (order
     * scan) and "7" gives 0 (main). "2", null and every other value give 1 (scan).
     */
    private int getTabSelection(){
        // 1 is the fallback, so any menu mode without its own branch opens the plain scan tab.
        int result = 1;
        if(!"2".equals(mMenuMode)){
            if("4".equals(mMenuMode) || "5".equals(mMenuMode))
                result = 3;
            else if("6".equals(mMenuMode))
                result = 4;
            else if("7".equals(mMenuMode))
                result = 0;
        }
        return result;
    }

    private void clearSelection() {
    }

    /**
     * Hides every fragment created so far in the given transaction, so the one that
     * setTabSelection then adds or shows is the only one visible; fragments never created are
     * skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mMainFragment != null) {
            transaction.hide(mMainFragment);
        }
        if (mScanFragment != null) {
            transaction.hide(mScanFragment);
        }
        if (mScan2Fragment != null) {
            transaction.hide(mScan2Fragment);
        }
        if (mScanEditFragment != null) {
            transaction.hide(mScanEditFragment);
        }
        if (mScan3Fragment != null) {
            transaction.hide(mScan3Fragment);
        }
    }
    private void initSound() {
        // Up to 10 streams can play at once on the music stream; load returns its sample id
        // immediately and the ids are stored under keys 1 and 2 for playSound.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundMap.put(1, soundPool.load(this, R.raw.barcodebeep, 1));
        soundMap.put(2, soundPool.load(this, R.raw.serror, 1));
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }
    /**
     * Binds the tab and header buttons to this activity's onClick and labels the scan tabs from
     * the intent; it needs mMenuMode and the tab names to be read first.
     */
    private void initView() {
        mMainButton = (Button) findViewById(R.id.detail_tab_btn_main);
        mScanButton = (Button) findViewById(R.id.detail_tab_btn_scan);
        mScan2Button = (Button) findViewById(R.id.detail_tab_btn_scan2);

        mMainButton.setOnClickListener(this);
        mScanButton.setOnClickListener(this);
        mScan2Button.setOnClickListener(this);

        mScanButton.setText(mTabName);
        mScan2Button.setText(mTabName2);

        // Only menu mode "3" uses the second scan tab; in every other mode it is removed and the
        // scan button takes weight 1 with a right-rounded background so it becomes the last tab.
        if (!"3".equals(mMenuMode)) {
            mScan2Button.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            param.setMargins(0, 1, 1, 1);
            mScanButton.setLayoutParams(param);
            mScanButton.setBackgroundResource(R.drawable.button_corner_right_blue);
        }

        mMainBackButton = (Button) findViewById(R.id.detail_btn_back);
        mMainScanButton = (Button) findViewById(R.id.detail_btn_scan);
        mMainSelectButton = (Button) findViewById(R.id.detail_btn_select);

        mMainBackButton.setOnClickListener(this);
        mMainScanButton.setOnClickListener(this);
        mMainSelectButton.setOnClickListener(this);
    }

    /**
     * Obtains the barcode singleton once and reuses it; if getInstance throws, the field stays
     * null and no open task starts. Each call with a reader present starts a new open task.
     */
    public void InitBarCodeTask(){
        try {
            if (mBarcodeReader == null)mBarcodeReader = Barcode2DWithSoft.getInstance();
        } catch (Exception ee) {
            Log.i("asdsdsa", "dsadsa", null);
        }
        if (mBarcodeReader != null) {
            InitBarcodeTask startTask2 = new InitBarcodeTask();
            startTask2.execute();
        }
    }

    /**
     * Obtains the RFID singleton once and reuses it; a thrown exception leaves the field null, in
     * which case no init task runs.
     */
    public void InitRFIDTask(){
        try {
            if(mReader==null) mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {
        }
        if (mReader != null) {
            InitTask startTask = new InitTask();
            startTask.execute();
        }
    }

    /**
     * Shows a spinner while the RFID reader initialises, then passes the Boolean init result to
     * the current scan fragment's StartRFID.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread; mReader is non-null here because InitRFIDTask starts
            // the task only after obtaining it.
            return mReader.init();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mypDialog.cancel();
            // Sound is set up and the result delivered only when the first scan fragment exists;
            // otherwise the dialog just closes and the result is dropped. Each completion builds a
            // new SoundPool.
            if(mScanFragment!=null){
                initSound();
                // The second scan tab receives the result only while it is the visible tab; every
                // other case goes to mScanFragment.
                if (mCurrentIndex == 2 && mScan2Fragment != null) {
                    mScan2Fragment.StartRFID(result);
                } else {
                    mScanFragment.StartRFID(result);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ScanCardDetailActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("正在初始化RFID扫码...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }

    }
    /**
     * Shows a spinner while the 2D barcode reader opens, then reports the Boolean result to the
     * current scan fragment's StartScan.
     */
    public class InitBarcodeTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (mBarcodeReader != null) {
                // Opening runs on the background thread with this activity as context; the scan
                // callback is only attached when opening succeeds.
                result = mBarcodeReader.open(ScanCardDetailActivity.this);
                if (result) {
                    // The second scan tab takes the codes when it started the reader; otherwise
                    // mScanFragment, which must exist by then, takes them.
                    mBarcodeReader.setScanCallback(mCurrentIndex == 2 && mScan2Fragment != null
                            ? mScan2Fragment.ScanCallback : mScanFragment.ScanCallback);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mypDialog.cancel();
            // Same routing as the callback: scan2 while it is visible, otherwise mScanFragment if
            // it exists, else no fragment is told.
            if (mCurrentIndex == 2 && mScan2Fragment != null) {
                mScan2Fragment.StartScan(result);
            } else if(mScanFragment!=null)mScanFragment.StartScan(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ScanCardDetailActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("正在初始化二维码扫描...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }

    }

    /**
     * Only the first existing fragment in the order scan, scan2, scan3 is asked to release; the
     * edit fragment is never asked.
     */
    public void destoryPrint(){
        if(mScanFragment!=null){
            mScanFragment.destoryPrint();
        } else if(mScan2Fragment!=null){
            mScan2Fragment.destoryPrint();
        } else if(mScan3Fragment!=null){
            mScan3Fragment.destoryPrint();
        }
    }

    @Override
    public void onBackPressed() {
        // The unsaved count is the sum over every created scan fragment. If no scan fragment
        // exists, the count is 0 and back works normally.
        int curunSave=0;
        if(mScanFragment!=null){
            curunSave += mScanFragment.getUnSave();
        }
        if(mScan2Fragment!=null){
            curunSave += mScan2Fragment.getUnSave();
        }
        if(mScan3Fragment!=null){
            curunSave += mScan3Fragment.getUnSave();
        }
        if(mScanEditFragment!=null){
            curunSave += mScanEditFragment.getUnSave();
        }

        // Choosing save stores each fragment that still has unsaved codes and leaves the activity
        // open; choosing cancel releases the device and closes without saving.
        if(curunSave>0){
            IosAlert.Alert(this, "系统提示", "发现有" + String.valueOf(curunSave) + "个条码未保存?", "保存", new IosAlert.OnAlertViewClickListener() {
                        @Override
                        public void OnAlertViewClick() {
                            if(mScanFragment!=null && mScanFragment.getUnSave()>0){
                                mScanFragment.SaveScan();
                            }
                            if(mScan2Fragment!=null && mScan2Fragment.getUnSave()>0){
                                mScan2Fragment.SaveScan();
                            }
                            if(mScan3Fragment!=null && mScan3Fragment.getUnSave()>0){
                                mScan3Fragment.SaveScan();
                            }
                            if(mScanEditFragment!=null && mScanEditFragment.getUnSave()>0){
                                // The edit fragment is saved by clicking its save view, so its own
                                // click handler runs; this needs that fragment's view to exist.
                                mScanEditFragment.getView().findViewById(R.id.detail_ll_save).performClick();
                            }
                        }
                    }, new String[]{"取消"},
                    new IosAlert.OnAlertViewClickListener[]{
                            new IosAlert.OnAlertViewClickListener() {
                                @Override
                                public void OnAlertViewClick() {
                                    destoryPrint();
                                    finish();
                                }
                            }
                    });
        } else{
            // Released before super so the device is freed before the activity finishes.
            destoryPrint();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held key fire once; either of the two key codes triggers a
        // scan.
        if ((keyCode == 139 || keyCode == 280) && event.getRepeatCount() == 0) {
            // On the second scan tab that fragment runs its own scan; on any other tab the barcode
            // reader scans and its codes go to mScanFragment's callback, even on the edit or scan3
            // tab.
            if (mCurrentIndex == 2 && mScan2Fragment != null) {
                mScan2Fragment.ScanTask();
            } else if (mBarcodeReader != null&& mScanFragment!=null) {
                mBarcodeReader.scan();
                mBarcodeReader.setScanCallback(mScanFragment.ScanCallback);
            }
        }
        // The key still passes to the default handling after a scan.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any exception from a branch, such as a call on a tab fragment that was never created, is
     * shown as a toast instead of crashing the activity.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.detail_btn_back:
                    onBackPressed();
                    break;
                case R.id.detail_btn_scan:
                    // Indexes 0 and 1 both fall to mScanFragment; on the main tab the scan button
                    // is hidden, so in practice this is the plain scan tab.
                    if(mCurrentIndex==3){
                        mScanEditFragment.openScan();
                    } else if(mCurrentIndex==2){
                        mScan2Fragment.openScan();
                    } else if(mCurrentIndex==4){
                        mScan3Fragment.openScan();
                    } else
                        mScanFragment.openScan();
                    break;
                // The main tab shows back, hides scan and renames select to "保存" (save), which is
                // the label the select branch below treats as saving the main form.
                case R.id.detail_tab_btn_main:
                    mMainBackButton.setVisibility(View.VISIBLE);
                    mMainScanButton.setVisibility(View.GONE);
                    mMainSelectButton.setText("保存");
                    mMainButton.setBackgroundResource(R.drawable.button_corner_left_white);
                    mMainButton.setTextColor(getResources().getColor(R.color.scan_title));
                    // With three tabs the scan button sits in the middle and uses the centre
                    // style; with two it is the right-hand tab.
                    if("3".equals(mMenuMode)){
                        mScanButton.setBackgroundResource(R.drawable.button_center_blue);
                        mScanButton.setTextColor(getResources().getColor(R.color.white));
                        mScan2Button.setBackgroundResource(R.drawable.button_corner_right_blue);
                        mScan2Button.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mScanButton.setBackgroundResource(R.drawable.button_corner_right_blue);
                        mScanButton.setTextColor(getResources().getColor(R.color.white));
                    }
                    mCurrentIndex = 0;
                    setTabSelection(mCurrentIndex);
                    break;
                case R.id.detail_btn_select:
                    // The select button's label acts as its state: "保存" saves the main form, while
                    // "全选"/"反选" ask the current tab to toggle selection and display whatever label
                    // the fragment returns; any other text does nothing.
                    String title2 = mMainSelectButton.getText() + "";
                    if("保存".equals(title2)){
                        mMainFragment.saveData();
                    }else if("全选".equals(title2)||"反选".equals(title2)){
                        // Same index routing as the scan button: 3 edit, 2 scan2, 4 scan3,
                        // otherwise the plain scan fragment.
                        if(mCurrentIndex==3){
                            title2 = mScanEditFragment.selectAll(title2);
                        } else if(mCurrentIndex==2){
                            title2 = mScan2Fragment.selectAll(title2);
                        } else if(mCurrentIndex==4){
                            title2 = mScan3Fragment.selectAll(title2);
                        } else {
                            title2 = mScanFragment.selectAll(title2);
                        }
                        mMainSelectButton.setText(title2);
                    }
                    break;
                case R.id.detail_tab_btn_scan:
                    // Entering a scan tab hides back, shows scan and resets the select label to
                    // "全选" so the next press selects all.
                    mMainBackButton.setVisibility(View.GONE);
                    mMainScanButton.setVisibility(View.VISIBLE);
                    mMainSelectButton.setText("全选");
                    mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
                    mMainButton.setTextColor(getResources().getColor(R.color.white));
                    if("3".equals(mMenuMode)){
                        mScanButton.setBackgroundResource(R.drawable.button_center_white);
                        mScanButton.setTextColor(getResources().getColor(R.color.scan_title));
                        mScan2Button.setBackgroundResource(R.drawable.button_corner_right_blue);
                        mScan2Button.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mScanButton.setBackgroundResource(R.drawable.button_corner_right_white);
                        mScanButton.setTextColor(getResources().getColor(R.color.scan_title));
                    }
                    // Menu modes "4" and "5" route the scan tab to the edit fragment (index 3), and
                    // "6" routes it to scan3 (index 4). Every other mode uses the plain scan fragment.
                    if("4".equals(mMenuMode) || "5".equals(mMenuMode)){
                        mCurrentIndex = 3;
                        setTabSelection(mCurrentIndex);
                    } else if("6".equals(mMenuMode)){
                        mCurrentIndex = 4;
                        setTabSelection(mCurrentIndex);
                    } else {
                        mCurrentIndex = 1;
                        setTabSelection(mCurrentIndex);
                    }
                    break;
                case R.id.detail_tab_btn_scan2:
                    // Only reachable in menu mode "3", since in every other mode this button is
                    // removed.
                    mMainBackButton.setVisibility(View.GONE);
                    mMainScanButton.setVisibility(View.VISIBLE);
                    mMainSelectButton.setText("全选");
                    mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
                    mMainButton.setTextColor(getResources().getColor(R.color.white));
                    mScanButton.setBackgroundResource(R.drawable.button_center_blue);
                    mScanButton.setTextColor(getResources().getColor(R.color.white));
                    mScan2Button.setBackgroundResource(R.drawable.button_corner_right_white);
                    mScan2Button.setTextColor(getResources().getColor(R.color.scan_title));
                    mCurrentIndex = 2;
                    setTabSelection(mCurrentIndex);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Util.showToast(ex.getMessage());
        }
    }


    /**
     * Runs one transaction that hides every fragment, then adds the requested one the first time
     * or shows it again, and commits. The argument bundle is rebuilt each call but used only when
     * a fragment is created.
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = mManager.beginTransaction();
        hideFragments(transaction);
        Bundle arg = new Bundle();
        arg.putString("moduleid",mModuleId);
        arg.putString("modulename",mModuleName);
        arg.putString("purview",mPurview);
        arg.putString("key",mKey);
        arg.putString("value",mValue);
        arg.putString("menumode",mMenuMode);
        arg.putString("shownum",shownum);

        switch (index) {
            case 0:
                if (mMainFragment == null) {
                    mMainFragment = new ScanCardMainFragment();
                    mMainFragment.setArguments(arg);
                    transaction.add(R.id.main_Container, mMainFragment);
                } else {
                    // A revisited main tab reloads its fields from the server, so it reflects
                    // codes scanned on the other tabs.
                    mMainFragment.onResume();
                    mMainFragment.refreshScanData();
                    transaction.show(mMainFragment);
                }
                break;
            case 1:
                if (mScanFragment == null) {
                    mScanFragment = new ScanCardListFragment();
                    mScanFragment.setArguments(arg);
                    mScanFragment.setSelectButton(mMainSelectButton);
                    mScanFragment.setScanButton(mMainScanButton);
                    transaction.add(R.id.main_Container, mScanFragment);

                    // These header settings repeat the scan-tab click styling because a first open
                    // at index 1 from onCreate does not go through onClick.
                    mMainBackButton.setVisibility(View.GONE);
                    mMainScanButton.setVisibility(View.VISIBLE);
                    mMainSelectButton.setText("全选");
                    mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
                    mMainButton.setTextColor(getResources().getColor(R.color.white));
                    mScanButton.setBackgroundResource(R.drawable.button_corner_right_white);
                    mScanButton.setTextColor(getResources().getColor(R.color.scan_title));

                } else {
                    mScanFragment.refreshScanData();
                    transaction.show(mScanFragment);
                }
                break;
            case 2:
                if (mScan2Fragment == null) {
                    mScan2Fragment = new ScanCardList2Fragment();
                    mScan2Fragment.setArguments(arg);
                    mScan2Fragment.setSelectButton(mMainSelectButton);
                    mScan2Fragment.setScanButton(mMainScanButton);
                    transaction.add(R.id.main_Container, mScan2Fragment);
                } else {
                    mScan2Fragment.refreshScanData();
                    transaction.show(mScan2Fragment);
                }
                break;
            case 3:
                if (mScanEditFragment == null) {
                    mScanEditFragment = new ScanCardListEditFragment();
                    mScanEditFragment.setArguments(arg);
                    mScanEditFragment.setSelectButton(mMainSelectButton);
                    mScanEditFragment.setScanButton(mMainScanButton);
                    transaction.add(R.id.main_Container, mScanEditFragment);

                    mMainBackButton.setVisibility(View.GONE);
                    mMainScanButton.setVisibility(View.VISIBLE);
                    mMainSelectButton.setText("全选");
                    mMainButton.setBackgroundResource(R.drawable.button_corner_left_blue);
                    mMainButton.setTextColor(getResources().getColor(R.color.white));
                    mScanButton.setBackgroundResource(R.drawable.button_corner_right_white);
                    mScanButton.setTextColor(getResources().getColor(R.color.scan_title));
                } else {
                    // Unlike the other tabs, a revisited edit fragment is only shown, not
                    // refreshed.
                    transaction.show(mScanEditFragment);
                }
                break;
            case 4:
                if (mScan3Fragment == null) {
                    mScan3Fragment = new ScanCardList3Fragment();
                    mScan3Fragment.setArguments(arg);
                    mScan3Fragment.setSelectButton(mMainSelectButton);
                    mScan3Fragment.setScanButton(mMainScanButton);
                    transaction.add(R.id.main_Container, mScan3Fragment);
                } else {
                    mScan3Fragment.refreshScanData();
                    transaction.show(mScan3Fragment);
                }
                break;
            default:
                break;
        }
        // The commit is applied later on the main thread, so a fragment added here has no view
        // until the transaction runs.
        transaction.commit();
    }

    /**
     * Plays a sample at the current music volume; for example a volume of 6 out of a maximum of 15
     * gives a ratio of 0.4 for both channels.
     */
    public void playSound(int id) {
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumnRatio = am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;

        try {
            // Ids other than 1 or 2 find no entry, and the resulting exception inside the try is
            // only printed; the sound plays once at priority 1 and normal rate.
            soundPool.play(soundMap.get(id), volumnRatio, volumnRatio, 1, 0, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
