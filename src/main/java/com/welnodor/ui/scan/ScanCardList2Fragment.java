/*
 * Keeps the list of scanned codes for one record. Codes come from the scan box, a camera capture
 * broadcast, the soft barcode callback or an RFID polling thread, and each accepted code becomes
 * an SmAdd entry in mListAdd with a row view in mMainContent. onActionChanges makes the server
 * request named by one of the m* action keys, keeps the answer in mResponse and returns the key
 * that onLoaded branches on. An init answer chains a data load, and each data load rebuilds the
 * whole list through initView. Unsaved entries are sent by SaveScan, and checked saved rows can be
 * deleted, opened in linked screens or printed through PrintUtil2 on worker threads. A local entry
 * is tied to its stored server row by its guid, which the server keeps in the configured codeguid
 * field.
 */
package com.welnodor.ui.scan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mining.app.zxing.MipcaActivityCapture;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import com.welnodor.R;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.FieldModel;
import com.welnodor.entities.PrintItemModel;
import com.welnodor.entities.PrintModel;
import com.welnodor.entities.ScanDetailFieldModel;
import com.welnodor.entities.ScanDetailModel;
import com.welnodor.entities.SmAdd;
import com.welnodor.entities.UnionModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.RightMenuActivity;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.base.BaseCardViewActivity;
import com.welnodor.ui.base.BaseListViewActivity;
import com.welnodor.ui.base.ListUpdateActivity;
import com.welnodor.ui.control.MyBaseControl;
import com.welnodor.ui.main.BaseFragment;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.IosAlert;
import com.welnodor.util.IosAlert.OnAlertViewClickListener;
import com.welnodor.util.PrintUtil2;
import com.welnodor.util.SoundManage;
import com.welnodor.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The fragment is itself the click handler for the toolbar views and every row. It is also the key
 * listener of the scan box, the checked-change listener of each row checkbox, the long-click
 * handler of each row and the seek listener of the short sound players.
 */
public class ScanCardList2Fragment extends BaseFragment implements OnClickListener, OnKeyListener, OnCheckedChangeListener, OnSeekCompleteListener, OnLongClickListener {

    private Spinner mStoreSpinner;
    private Vibrator mVibrator;
    private TextView mScanTitle;
    private TextView mScanContent;
    private TextView mSaveText;
    private TextView mRFIDText;
    private ImageView mSaveImageView;
    private ImageView mPrintImageView;
    private ImageView mRightImageView;
    private ImageView mSearchImageView;
    private EditText mEditScan;
    private EditText mEditNum;
    private Button mDetailScanButton;
    private Button mDetailSelectButton;

    private RelativeLayout mMainAddLayout;
    private RelativeLayout mMainRFIDLayout;
    private RelativeLayout mMainSaveLayout;

    public LinearLayout mMainContent;
    public LinearLayout mItemContent;
    public LinearLayout mItemPrintContent;


    private CheckBox mCheckBox;

    private View mPrintMenu;
    private View longClickMenu;

    /**
     * isEdit and isPopupAdd copy hasSB() and isPopupAdd() from the loaded configuration. isEdit
     * decides which save buttons the entry panel offers and whether a save reopens an empty form.
     */
    private boolean isEdit = false;
    private boolean isPopupAdd = false;//是否弹出添加界面
    private boolean isSaveBack = false;//是否点击了弹出界面的的保存并返回

    /**
     * isSavePrint makes setPrintTemp print every loaded row instead of only the selected ones.
     * isAutoPrint is raised by a save answer that asks for printing, and the next data load uses
     * it up.
     */
    private boolean isSavePrint = false;
    private boolean isAutoPrint = false;
    /**
     * Stays false until the first data load finishes, so the printer is set up once.
     */
    private boolean mInited = false;
    /**
     * Action keys passed to ActionTask and returned from onActionChanges, which onLoaded compares
     * by value. The identity tests in onActionChanges match because callers pass these same
     * fields.
     */
    private final String mInit = "mInit";
    private final String mSave = "mSave";
    private final String mSaveFault = "mSaveFault";
    private final String mDel = "mDel";
    private final String mSavePrint = "mSavePrint";
    private final String mData = "mData";
    private final String mDataFault = "mDataFault";
    /**
     * Prefix of the scanned count in the title line.
     */
    private String mTip = "  已扫描: ";

    /**
     * Answer of the latest request made in onActionChanges; onLoaded reads it to tell success from
     * failure, so each request replaces the previous answer.
     */
    private MainHttpClient mHttpClient = new MainHttpClient();
    private BaseResponse mResponse = new BaseResponse();
    private ScanDetailModel mScanDetail = new ScanDetailModel();

    /**
     * Server rows from the last data load; the title total, row selection and printing all read
     * them.
     */
    private JSONArray mDetailArray = new JSONArray();

    private String mModuleId;
    private String mModuleName;
    private String mKey;
    private String mValue;
    /**
     * Upper bound for mListAdd, taken from the configuration on each initView; an empty or
     * non-numeric value means no limit.
     */
    private String mLimitNum;
    private String mParentObject;
    /**
     * Starts from the arguments and is replaced by a fresh random id for each form entry saved by
     * saveData.
     */
    private String guid;

    private PrintUtil2 mPrintUtil = new PrintUtil2();
    private List<PrintModel> mPrintModels = new ArrayList<PrintModel>();

    /**
     * Checkbox of every row currently shown, in display order; its size numbers the next row.
     */
    public List<CheckBox> mListBox = new ArrayList<CheckBox>();
    /**
     * Entries known to the list: saved rows rebuilt from the server with isSave true, and local
     * entries not yet sent.
     */
    public List<SmAdd> mListAdd = new ArrayList<SmAdd>();
    /**
     * EPCs already taken from the RFID reader since the last load or RFID toggle; the handler
     * skips any EPC in it.
     */
    public List<String> mRfidAddList = new ArrayList<String>();
    private List<SmAdd> mDelSmAdd;

    private ScanCardDetailActivity mContext;
    private View mListWiew;
    private View addContentPanel;

    private LinearLayout addContent;

    /**
     * Comma-terminated lists of the primary values and codes of saved rows chosen for deletion;
     * the delete request trims the last comma, and both are emptied once the answer arrives.
     */
    private String mDelID = "";
    private String mDelCode = "";

    /**
     * Filter text returned by the search screen and sent with every data load.
     */
    private String mFilters;
    private String mTabId;

    private LayoutInflater minInflater;
    /**
     * mRunFlag is true while either RFID or barcode scanning is on and blocks most toolbar
     * actions. mRunRFIDFlag tells which of the two runs. mResumeRFID carries an RFID run across
     * onPause so onResume can start it again.
     */
    private boolean mRunFlag = false;
    private boolean mRunRFIDFlag = false;
    private boolean mResumeRFID = false;

    private static final float BEEP_VOLUME = 1.00f;
    /**
     * One sound per decimal digit, index 0 to 9, used by playCounter to speak the row count.
     */
    private int[] counter = new int[]{R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9};
    /**
     * When set, TagThread drops every tag whose EPC does not start with this prefix.
     */
    private String rfidprefix;
    private String scanassistnum = "0";
    private String shownum;
    /**
     * Field definitions from the edit-field request, used to build the controls of the entry form.
     */
    private List<FieldModel> sysList = new ArrayList<FieldModel>();

    /**
     * Random for each instance, so the receiver only takes capture results sent with the action
     * that openScan hands out.
     */
    private String mScanAction = UUID.randomUUID().toString();
    /**
     * Suffix of the refresh action. The same value goes to the row detail and right-menu screens,
     * so a refresh they send reaches only this instance.
     */
    private String mReveiverGuid = UUID.randomUUID().toString();
    /**
     * Unsaved entries gathered by getScanData just before a save; the save request sends them, and
     * onLoaded uses their guids to mark what was sent.
     */
    private JSONArray mScanData;
    /**
     * mUnionModel is the default link opened by a tap on a saved row; mUnionModels are the links
     * offered by the long-press menu.
     */
    private UnionModel mUnionModel;
    private List<UnionModel> mUnionModels = new ArrayList<UnionModel>();
    /**
     * Form controls made by Util.CreateControl for the entry panel; cleared whenever the panel is
     * rebuilt and read by Util.GetAddData on save.
     */
    private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
    /**
     * One receiver serves both registered actions: a capture result brings the code in the "code"
     * extra, and the refresh action reloads the rows.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            scanassistnum = "0";
            final String action = intent.getAction();
            if (mScanAction.equals(action)) {
                // 从Action里取出条码数据
                String code = intent.getExtras().getString("code");
                Util.showToast("编码：" + code);
                if (!TextUtils.isEmpty(code)) {
                    // Putting the code in the box and clicking the add layout routes it like a
                    // typed code: the empty form in edit mode, the prefilled form in popup mode or
                    // when the checkbox is on, and otherwise straight into the list.
                    mEditScan.setText(code);
                    mMainAddLayout.performClick();

                    // Outside both dialog modes, the scan button given through setScanButton is
                    // also clicked when one is set.
                    if (!mScanDetail.hasSB() && !mScanDetail.isPopupAdd()) {
                        if (mDetailScanButton != null) {
                            mDetailScanButton.performClick();
                        }
                    }
                }
            } else if (action.equals("broadcast.action.refrash.scrollgrid" + mReveiverGuid)) {
                new ActionTask(getActivity()).execute(mData);
            }
        }
    };

    /**
     * Applies the tags that TagThread reads; each message object is one EPC.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String epc = msg.obj + "";
            //校验中重复的编码不再添加
            if (!mRfidAddList.contains(epc)) {
                mRfidAddList.add(epc);
                String store = mStoreSpinner.getSelectedItem() + "";
                String cguid = UUID.randomUUID().toString();
                // Each RFID entry gets count "1", assist count "1", the selected store, state "0"
                // and a new guid, and AddItemDetail puts it in mListAdd; the duplicate and limit
                // tests of AddItem do not run on this path.
                SmAdd smAdd = new SmAdd(epc, "1", "1", store, "0", cguid, false);
                AddItemDetail(smAdd, true, "", "");
                mContext.playSound(1);

                // The title shows the configured title, the number of entries in mListAdd and the
                // total of the loaded server rows only, so the total changes only after a save and
                // reload.
                String tip = mTip + String.valueOf(mListAdd.size());
                String amountTip = "  合计:" + getAmountTotal();
                mScanTitle.setText(mScanDetail.getTitle() + tip + amountTip);
            }
        }
    };

    // 扫码成功后回调接口
    public Barcode2DWithSoft.ScanCallback ScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);
            // A zero-length read reports nothing.
            if (length < 1) {
                return;
            }

            // The bytes become a string in the platform default charset. A non-empty result goes
            // through push_view with no form data, like any other scan.
            String strBarCode = new String(bytes);
            if (!TextUtils.isEmpty(strBarCode)) {
                SoundManage.PlaySound(getActivity(), SoundManage.SoundType.SUCCESS);
                push_view(strBarCode, null, true);
            }
        }
    };

    /**
     * Sums the configured count field of every loaded server row as doubles and skips empty
     * counts. Counts "2" and "3.5" give "5.5", and counts "2" and "3" give "5.0", because the
     * double is turned straight into text. A count that is not a number throws
     * NumberFormatException to the caller.
     */
    private String getAmountTotal() {
        double result = 0;
        for (int i = 0; i < mDetailArray.size(); i++) {
            JSONObject row = mDetailArray.getJSONObject(i);
            String num = row.getString(mScanDetail.getNumfield());
            if (!TextUtils.isEmpty(num)) {
                result += Double.parseDouble(num);
            }
        }
        return result + "";
    }

    /**
     * Same sum over the counts of the given entries instead of the loaded rows.
     */
    private String getAmountTotal(List<SmAdd> addList) {
        double result = 0;
        for (int i = 0; i < addList.size(); i++) {
            SmAdd add = addList.get(i);
            String num = add.getCnt();
            if (!TextUtils.isEmpty(num)) {
                result += Double.parseDouble(num);
            }
        }
        return result + "";
    }

    /**
     * Returns true for an empty code, as if it were present, and for any code already held by an
     * entry in mListAdd; the comparison is exact and case-sensitive.
     */
    private boolean hasContainCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return true;
        }
        for (int i = 0; i < mListAdd.size(); i++) {
            if (mListAdd.get(i).getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the scan box take focus again so keyboard-style input lands there;
     * clearEditScanFocusable undoes it while the entry panel is open.
     */
    private void setEditScanFocusable() {
        mEditScan.setFocusableInTouchMode(true);
        mEditScan.setFocusable(true);
        mEditScan.requestFocus();
    }

    private void clearEditScanFocusable() {
        mEditScan.clearFocus();
        mEditScan.setFocusable(false);
        mEditScan.setFocusableInTouchMode(false);
    }

    private void setFirstEditFocusable() {
    }

    private void clearFirstEditFocusable() {
    }

    private EditText mPopupFirstEditView;

    /**
     * Sets up the shared entry panel for popup add. The save-to-list button is hidden, and the
     * save button turns the form into one list entry through analysis_scan, closing the panel only
     * when the form gave data.
     */
    private void initAddDialog() {

        addContent = (LinearLayout) mListWiew.findViewById(R.id.item_add_content);
        addContentPanel = mListWiew.findViewById(R.id.add_content);

        Button buttonDialogSave = (Button) mListWiew.findViewById(R.id.dialog_save_list);
        buttonDialogSave.setVisibility(View.GONE);

        Button buttonDialogClose = (Button) mListWiew.findViewById(R.id.dialog_close);
        buttonDialogClose.setText("关闭");

        Button buttonDialogSave2 = (Button) mListWiew.findViewById(R.id.dialog_save);
        buttonDialogSave2.setText("保存");

        buttonDialogSave2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                {
                    clearFirstEditFocusable();
                    setEditScanFocusable();
                }

                // analysis_scan reads this text as cells joined by the {split} and {rowsplit}
                // markers.
                String GetAddData = Util.GetAddData(getActivity(), controlViews);

                if (!TextUtils.isEmpty(GetAddData)) {
                    analysis_scan(GetAddData);
                    addContentPanel.setVisibility(View.GONE);
                }
            }
        });

        buttonDialogClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFirstEditFocusable();
                addContentPanel.setVisibility(View.GONE);
                setEditScanFocusable();
            }
        });
    }

    /**
     * Sets up the same panel for form entry. In edit mode without a tab id the save-to-list button
     * is hidden; otherwise it saves the form at once and closes the panel. Outside edit mode the
     * save button adds a list entry; in edit mode it saves the form to the server and keeps the
     * panel open.
     */
    private void initDialog() {

        addContent = (LinearLayout) mListWiew.findViewById(R.id.item_add_content);
        addContentPanel = mListWiew.findViewById(R.id.add_content);

        Button buttonDialogClose = (Button) mListWiew.findViewById(R.id.dialog_close);

        Button buttonDialogSave2 = (Button) mListWiew.findViewById(R.id.dialog_save);

        if (isEdit && TextUtils.isEmpty(mTabId)) {
            Button buttonDialogSave = (Button) mListWiew.findViewById(R.id.dialog_save_list);
            buttonDialogSave.setVisibility(View.GONE);
            buttonDialogSave2.setText("保存");
        } else {
            Button buttonDialogSave = (Button) mListWiew.findViewById(R.id.dialog_save_list);
            buttonDialogSave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData(true);
                    clearFirstEditFocusable();
                    addContentPanel.setVisibility(View.GONE);
                    setEditScanFocusable();
                }
            });
        }

        buttonDialogSave2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {

                    clearFirstEditFocusable();

                    String GetAddData = Util.GetAddData(getActivity(), controlViews);

                    if (!TextUtils.isEmpty(GetAddData)) {
                        analysis_scan(GetAddData);
                        addContentPanel.setVisibility(View.GONE);
                    }

                    setEditScanFocusable();
                } else {
                    // The panel stays up; after a successful save onLoaded rebuilds it empty,
                    // because isSaveBack is false.
                    addContentPanel.setVisibility(View.VISIBLE);
                    saveData(false);
                }
            }
        });

        buttonDialogClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFirstEditFocusable();
                addContentPanel.setVisibility(View.GONE);
                setEditScanFocusable();
            }
        });
    }

    /**
     * Wraps the whole form as one unsaved entry with empty code, count and store, a new guid and
     * the form text as extend, then saves through SaveScan. isSaveBack tells onLoaded whether to
     * reopen the form after the save.
     */
    private void saveData(boolean isSaveBack) {
        this.isSaveBack = isSaveBack;
        String addData = Util.GetAddData(getActivity(), controlViews);
        guid = UUID.randomUUID().toString();
        SmAdd smAdd = new SmAdd("", "", "", "", "0", guid, false);
        smAdd.extend = addData;
        mListAdd.add(smAdd);
        // SaveScan sends only while the save label shows; with rows checked it asks to delete them
        // instead.
        SaveScan();
    }

    /**
     * Opens the panel prefilled from initialValue, a JSON object keyed by the configured scan,
     * count and assist field names. For example, code "A1" with count "2" arrives as those three
     * keys with values "A1", "2" and "0". The control bound to the scan field has its dependent
     * fields filled by Util.SetOtherData on a separate thread.
     */
    private void showAddDialog(final String initialValue) {

        clearFirstEditFocusable();

        // The panel is set up the first time it opens; onLoaded sets it up again after each save.
        if (addContentPanel == null) {
            initAddDialog();
        }
        addContentPanel.setVisibility(View.VISIBLE);

        // Old controls are dropped, so controlViews only holds the current form.
        addContent.removeAllViews();
        controlViews.clear();

        // 设置第一个控件的值
        Util.CreateControl(getActivity(), sysList, controlViews, addContent, initialValue, mParentObject);

        for (final MyBaseControl myBaseControl : controlViews) {
            FieldModel fModel = myBaseControl.getfModel();
            if (fModel != null && mScanDetail != null && fModel.getFieldname().equals(mScanDetail.getScanfield())) {
                JSONObject jsonValue = JSONObject.parseObject(initialValue);
                final String cValue = jsonValue.getString(mScanDetail.getScanfield());
                if (!TextUtils.isEmpty(cValue)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout parentView = (LinearLayout) myBaseControl.getParent();
                            Util.SetOtherData(parentView, myBaseControl, cValue);
                        }
                    }).start();
                }
            }
        }
        // The scan box stays unfocusable while the panel is open; the panel's close and save
        // buttons give focus back.
        clearEditScanFocusable();
    }

    /**
     * Opens the panel with an empty form for edit mode.
     */
    private void showDialog() {
        clearFirstEditFocusable();

        if (addContentPanel == null) {
            initDialog();
        }
        addContentPanel.setVisibility(View.VISIBLE);

        addContent.removeAllViews();
        controlViews.clear();

        Util.CreateControl(getActivity(), sysList, controlViews, addContent, "", mParentObject);
    }

    /**
     * Reads the module, key, value, tab id, guid and shownum arguments, binds views and listeners,
     * registers the receiver and starts the init request. Its answer in onLoaded chains the first
     * data load. The arguments must be present, since getArguments() is read without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListWiew = inflater.inflate(R.layout.activity_detail_main, container, false);
        minInflater = inflater;
        // mContext stays null when the host is another activity; scanning, RFID and sound playback
        // all go through it.
        if (getActivity() instanceof ScanCardDetailActivity) {
            mContext = (ScanCardDetailActivity) getActivity();
        }
        Bundle bundle = getArguments();

        mModuleId = bundle.getString("moduleid");
        mModuleName = bundle.getString("modulename");
        mKey = bundle.getString("key");
        mValue = bundle.getString("value");
        mTabId = bundle.getString("tabid");
        guid = bundle.getString("guid");
        rfidprefix = GlobalData.GetUserData("rfidprefix");

        shownum = bundle.getString("shownum");

        mScanTitle = (TextView) mListWiew.findViewById(R.id.detail_scan_title);
        mScanContent = (TextView) mListWiew.findViewById(R.id.detail_scan_content);
        mItemContent = (LinearLayout) mListWiew.findViewById(R.id.item_scan_container);

        // Panel for the long-press menu, whose buttons onLongClick fills in.
        longClickMenu = mListWiew.findViewById(R.id.long_click_menu);
        mScrollView = (ScrollView) mListWiew.findViewById(R.id.detail_center_scroll);

        mItemContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mListWiew.findViewById(R.id.menu_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickMenu.setVisibility(View.GONE);
            }
        });

        mItemPrintContent = (LinearLayout) mListWiew.findViewById(R.id.item_print_container);
        mPrintMenu = mListWiew.findViewById(R.id.print_click_menu);
        mListWiew.findViewById(R.id.menu_print_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrintMenu.setVisibility(View.GONE);
            }
        });

        mCheckBox = (CheckBox) mListWiew.findViewById(R.id.cbMsg);
        mMainAddLayout = (RelativeLayout) mListWiew.findViewById(R.id.detail_ll_add);
        mMainRFIDLayout = (RelativeLayout) mListWiew.findViewById(R.id.detail_ll_rfid);
        mMainSaveLayout = (RelativeLayout) mListWiew.findViewById(R.id.detail_ll_save);

        mSaveText = (TextView) mListWiew.findViewById(R.id.detail_text_save);
        mRFIDText = (TextView) mListWiew.findViewById(R.id.detail_text_rfid);

        mSaveImageView = (ImageView) mListWiew.findViewById(R.id.detail_image_save);
        mPrintImageView = (ImageView) mListWiew.findViewById(R.id.detail_image_print);
        mRightImageView = (ImageView) mListWiew.findViewById(R.id.detail_image_right);
        mSearchImageView = (ImageView) mListWiew.findViewById(R.id.detail_image_search);
        mMainAddLayout.setOnClickListener(this);
        mMainRFIDLayout.setOnClickListener(this);
        mMainSaveLayout.setOnClickListener(this);
        mPrintImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mSearchImageView.setOnClickListener(this);

        mStoreSpinner = (Spinner) mListWiew.findViewById(R.id.detail_spinner_store);

        mEditScan = (EditText) mListWiew.findViewById(R.id.detail_edit_scan);
        mEditNum = (EditText) mListWiew.findViewById(R.id.detail_edit_num);
        // A code is taken once the box text ends in a space or newline. Text set without such an
        // ending, as push_view does, is left alone.
        mEditScan.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String temp = s.toString();
                    if (temp.endsWith(" ") || temp.endsWith("\n")) {
                        // Popup mode or the checked box opens the prefilled form. "A1&3&2" gives
                        // code "A1", count "3" and assist "2", while "A1" alone keeps the count
                        // from the count box and assist "0".
                        if (mScanDetail.isPopupAdd() || mCheckBox.isChecked()) {
                            String str = mEditScan.getText() + "";

                            if (str.endsWith("\n")) {
                                str = str.replaceAll("\\n", "");
                            }

                            if (!TextUtils.isEmpty(str)) {
                                String num = mEditNum.getText() + "";
                                String assistNum = "0";

                                if (str.contains("&")) {
                                    String[] sArray = str.split("&");
                                    if (sArray.length > 1) {
                                        str = sArray[0];
                                        num = sArray[1];
                                    }
                                    if (sArray.length > 2)
                                        assistNum = sArray[2];
                                }
                                JSONObject json = new JSONObject();
                                json.put(mScanDetail.getScanfield(), str);
                                json.put(mScanDetail.getNumfield(), num);
                                json.put(mScanDetail.getAssistnumfield(), assistNum);
                                showAddDialog(json.toJSONString());
                            }
                        } else {
                            // Otherwise the code goes straight into the list.
                            analysis_scan();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        setEditScanFocusable();
        mEditScan.setOnKeyListener(this);
        // Default count for each new entry; AddItem resets it to "1" on every path that clears the
        // box.
        mEditNum.setText("1");

        // Both filters feed the one receiver, which onDestroyView unregisters.
        IntentFilter filter = new IntentFilter();
        filter.addAction(mScanAction);
        getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);

        IntentFilter filterRefresh = new IntentFilter();
        filterRefresh.addAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
        getActivity().registerReceiver(mRefreshBroadcastReceiver, filterRefresh);

        // 震动
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        mMainContent = (LinearLayout) mListWiew.findViewById(R.id.detail_center);

        // Starts the configuration request; its answer arrives in onLoaded.
        new ActionTask(getActivity()).execute(mInit);

        return mListWiew;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 from the search screen brings the filter text in "data", and the rows are
        // reloaded with it. The switch tests the result code, not the request code.
        switch (resultCode) {
            case 10:
                mFilters = data.getStringExtra("data");
                new ActionTask(getActivity()).execute(mData);
                break;

            default:
                break;
        }
    }

    /**
     * Any row checkbox change refocuses the scan box and flips the save button between save and
     * delete.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

        mEditScan.setFocusable(true);
        mEditScan.requestFocus();
        changeTextState();
    }

    private ScrollView mScrollView;

    /**
     * Builds one row view for the entry and appends it to mMainContent, and its checkbox to
     * mListBox. The number is one more than the rows already shown, for example "3  " when two are
     * shown. State "1" paints the error color, a condition back color replaces it, and a fore
     * color recolors all five texts. Colors go through Color.parseColor, which throws for text it
     * cannot read. With isAdd false the entry is redrawn without being added to mListAdd a second
     * time.
     */
    @SuppressLint("InflateParams")
    public void AddItemDetail(SmAdd smAdd, boolean isAdd, String itemBackColor, String itemForeColor) {

        int count = mListBox.size();
        View view = minInflater.inflate(R.layout.scan_list_item, null, false);

        // The entry keeps its row view and checkbox, and both the row and the checkbox carry the
        // entry as tag, so clicks, selection and deletion find it again.
        smAdd.setView(view);
        if ("1".equals(smAdd.getState())) {
            view.setBackgroundColor(getResources().getColor(R.color.scan_error));
        }
        LinearLayout llItem = (LinearLayout) view.findViewById(R.id.ll_main_item);
        llItem.setOnClickListener(this);
        llItem.setOnLongClickListener(this);

        TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
        tvNo.setText((count + 1) + "  ");
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(smAdd.getCode());

        TextView tvCnt = (TextView) view.findViewById(R.id.tvCnt);
        tvCnt.setText(smAdd.getCnt());
        TextView tvCnt2 = (TextView) view.findViewById(R.id.tvCnt2);
        TextView tvStore = (TextView) view.findViewById(R.id.tvStore);
        tvStore.setText(smAdd.getStore());
        tvCnt2.setText(smAdd.getCnt2());

        CheckBox cb = (CheckBox) view.findViewById(R.id.cbMsg);
        cb.setTag(smAdd);
        cb.setVisibility(View.VISIBLE);
        cb.setOnCheckedChangeListener(this);
        // shownum "0" hides the assist count column.
        if ("0".equals(shownum)) {
            tvCnt2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemBackColor)) {
            int backColor = Color.parseColor(itemBackColor);
            view.setBackgroundColor(backColor);
        }
        if (!TextUtils.isEmpty(itemForeColor)) {
            int foreColor = Color.parseColor(itemForeColor);
            tvNo.setTextColor(foreColor);
            tvTitle.setTextColor(foreColor);
            tvCnt.setTextColor(foreColor);
            tvCnt2.setTextColor(foreColor);
            tvStore.setTextColor(foreColor);
        }
        smAdd.setCb(cb);
        llItem.setTag(smAdd);

        mMainContent.addView(view);
        mListBox.add(cb);

        if (isAdd) {
            mListAdd.add(smAdd);
        }
    }

    /**
     * Opens a linked screen for a saved entry, keyed by its primary value. A known dll name picks
     * either the list or card module screen, by union mode "0", or the scan detail screen. Any
     * other dll name shows a toast and opens nothing. Without a dll name the list or card screen
     * opens with the union value as key.
     */
    @SuppressLint("DefaultLocale")
    private void openActivity(UnionModel unionModel, SmAdd smAdd) {
        Intent intent = null;
        String value = smAdd.primaryValue;
        if (!TextUtils.isEmpty(unionModel.getDllname())) {
            String parmarykey = mScanDetail.getKey();

            // The dll name is compared in lower case, so letter case in the configuration does not
            // matter.
            if ("lskj.pubmodule.dll".equals(unionModel.getDllname().toLowerCase())) {
                if ("0".equals(unionModel.getUnionMode())) {
                    intent = new Intent(getActivity(), BaseListViewActivity.class);
                } else {
                    intent = new Intent(getActivity(), BaseCardViewActivity.class);
                }

                intent.putExtra("moduleId", unionModel.getUnionKey());
                intent.putExtra("moduleName", unionModel.getName());
                intent.putExtra("unionKey", parmarykey);
                intent.putExtra("unionValue", value);
            } else if ("lskj.pubmoduletd.dll".equals(unionModel.getDllname().toLowerCase())) {
                intent = new Intent(getActivity(), ScanCardDetail2Activity.class);
                intent.putExtra("menumode", unionModel.getUnionMode());
                intent.putExtra("moduleid", mScanDetail.getUnionmenuid());
                intent.putExtra("tabid", unionModel.getId() + "");
                intent.putExtra("modulename", mModuleName);
                intent.putExtra("key", parmarykey);
                intent.putExtra("tabname", unionModel.getName());
                intent.putExtra("guid", smAdd.guid);
                intent.putExtra("value", value);
            } else {
                Util.showToast("暂不支持调用此类模版");
                return;
            }
            startActivity(intent);
        } else {
            if ("0".equals(unionModel.getUnionMode())) {
                intent = new Intent(getActivity(), BaseListViewActivity.class);
            } else {
                intent = new Intent(getActivity(), BaseCardViewActivity.class);
            }
            intent.putExtra("moduleId", unionModel.getUnionKey());
            intent.putExtra("moduleName", unionModel.getName());

            // Braces are removed from the union value, so "{code}" becomes "code".
            intent.putExtra("unionKey", unionModel.getUnionValue().replace("{", "").replace("}", ""));
            intent.putExtra("unionValue", value);
            startActivity(intent);
        }
    }

    /**
     * Adds the text of the scan box, with the count box, as a new unsaved entry. A code already in
     * mListAdd is refused unless verifycancel is "1", and so is an entry that would pass the
     * limit. Both refusals reset the boxes and, for scans, warn with a toast and a sound. cnt2
     * becomes the assist count and extent the form data kept with the entry.
     */
    public void AddItem(String cnt2, String extent, boolean isScan) {
        if (isEdit && TextUtils.isEmpty(mEditScan.getText())) {
            Util.showToast("请输入扫描!");
            return;
        }

        if (!TextUtils.isEmpty(mEditScan.getText())) {
            String temp = mEditScan.getText() + "";
            // For the duplicate test a trailing newline is dropped.
            if (temp.endsWith("\n")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            String cverifycancel = mScanDetail.verifycancel;
            if (!"1".equals(cverifycancel)) {
                for (int i = 0; i < mListAdd.size(); i++) {
                    SmAdd smAdd = mListAdd.get(i);
                    if (!TextUtils.isEmpty(temp) && temp.equals(smAdd.getCode())) {
                        if (isScan) {
                            Util.showToast("条码重复");
                            playBeepSoundAndVibrate(R.raw.code_repeat);
                        }
                        mEditScan.setText("");
                        mEditNum.setText("1");
                        return;
                    }
                }
            }
        }

        try {
            // The limit counts every entry in mListAdd, saved rows included. With limit "5" and
            // four entries, a fifth passes (5 < 5 is false), and a sixth is refused (5 < 6). A
            // limit that is not a number throws here and is ignored, so nothing is refused.
            if ((!TextUtils.isEmpty(mLimitNum)) && Double.parseDouble(mLimitNum) < mListAdd.size() + 1) {
                mEditScan.setText("");
                if (isScan) {
                    Util.showToast("不能超过规定的条码数");
                    playBeepSoundAndVibrate(R.raw.code_outlimit);
                }
                mEditNum.setText("1");
                return;
            }
        } catch (Exception e) {

        }

        // With no store data the spinner has no selection and the store is empty.
        String store = mStoreSpinner.getSelectedItem() == null ? "" : mStoreSpinner.getSelectedItem() + "";

        String cguid = UUID.randomUUID().toString();
        SmAdd smAdd = new SmAdd(mEditScan.getText() + "", mEditNum.getText() + "", cnt2, store, "0", cguid, false);
        if (extent != null) {
            smAdd.extend = extent;
        }
        AddItemDetail(smAdd, true, "", "");

        String tip = mTip + String.valueOf(mListAdd.size());
        String amountTip = "  合计:" + getAmountTotal();
        mScanTitle.setText(mScanDetail.getTitle() + tip + amountTip);

        mEditScan.setText("");
        // A scan speaks the new count and, when scanautosave is "1", saves all unsaved entries at
        // once; with isScan false the host activity plays sound 1 instead.
        if (isScan) {
            playCounter();

            if (mScanDetail != null && "1".equals(mScanDetail.scanautosave)) {
                mScanData = getScanData();
                if (mScanData != null && mScanData.size() > 0) {
                    new ActionTask(getActivity()).execute(mSave);
                } else {
                    Util.showToast("未发现需要保存的数据");
                }
            }
        } else {
            mContext.playSound(1);
        }
    }

    /**
     * Takes the code from the scan box or, when the box is empty, from the scan-field cell of
     * data. Cells are split at {rowsplit} and field from value at {split}; the markers become
     * digit runs before splitting. For example, "code{split}A1{rowsplit}num{split}2" with scan
     * field "code" gives "A1". Cells without a value are skipped, and a later matching cell wins.
     */
    public void analysis_scan(String data) {
        String ret = mEditScan.getText() + "";
        if (TextUtils.isEmpty(ret)) {
            String[] rowArray = data.replace("{rowsplit}", "9999999").replace("{split}", "8888888").split("9999999");
            if (rowArray != null) {
                for (int i = 0; i < rowArray.length; i++) {
                    String[] cellArray = rowArray[i].split("8888888");
                    if (cellArray != null && cellArray.length > 1) {
                        String field = cellArray[0];
                        String value = cellArray[1];
                        if (mScanDetail.getScanfield().equals(field)) {
                            ret = value;
                        }
                    }
                }
            }
        }
        push_view(ret, data, true);
    }

    /**
     * Handles the box text with no form data. Any exception is swallowed, including the one from
     * an empty box, where the null data gets read; focus returns to the box either way.
     */
    public void analysis_scan() {
        try {
            analysis_scan(null);
        } catch (Exception e) {
            return;
        }
        finally {
            mEditScan.setFocusable(true);
            mEditScan.requestFocus();
        }
    }

    /**
     * Normalizes a code and adds it through AddItem by way of the two boxes. Whitespace is
     * trimmed, "code&count&assist" is split as in the popup path, and a count cell in extent
     * replaces the count. "A1&3" with a form count cell of "5" adds A1 with count 5 and assist
     * "0". The text put in the box has no trailing space or newline, so the box's watcher does not
     * act on it again.
     */
    public void push_view(String str, String extent, boolean isScan) {
        str = str.trim();
        if (str.endsWith("\n")) {
            str = str.substring(0, str.length() - 1);
        }
        if (!TextUtils.isEmpty(str)) {
            String num = mEditNum.getText() + "";
            String assistNum = "0";
            if (str.contains("&")) {
                String[] sArray = str.split("&");
                if (sArray.length > 1) {
                    str = sArray[0];
                    num = sArray[1];
                }
                if (sArray.length > 2)
                    assistNum = sArray[2];
            }
            if (!TextUtils.isEmpty(extent)) {
                String[] rowArray = extent.replace("{rowsplit}", "9999999").replace("{split}", "8888888").split("9999999");
                if (rowArray != null) {
                    for (int i = 0; i < rowArray.length; i++) {
                        String[] cellArray = rowArray[i].split("8888888");
                        if (cellArray != null && cellArray.length > 1) {
                            String field = cellArray[0];
                            String value = cellArray[1];
                            if (mScanDetail.getNumfield().equals(field)) {
                                num = value;
                            }
                        }
                    }
                }
            }
            mEditScan.setText(str);
            mEditNum.setText(num);
            AddItem(assistNum, extent, isScan);
        }
    }

    /**
     * Counts the entries in mListAdd not yet saved to the server.
     */
    public int getUnSave() {
        int result = 0;
        for (int i = 0; i < mListAdd.size(); i++) {
            SmAdd smAdd = mListAdd.get(i);
            if (!smAdd.isSave) {
                result++;
            }
        }
        return result;
    }

    /**
     * Rebuilds the whole list from mDetailArray. All row views go and saved entries leave
     * mListAdd. Each server row comes back as a saved entry with its condition colors, and local
     * unsaved entries are drawn after them. It also refreshes the title, content text, limit and
     * store list, and speaks the new count.
     */
    public void initView() {

        mMainContent.removeAllViews();
        mListBox.clear();
        for (int i = mListAdd.size() - 1; i >= 0; i--) {
            if (mListAdd.get(i).isSave) {
                mListAdd.remove(i);
            }
        }

        // Here the count is the number of server rows, not the size of mListAdd used elsewhere.
        String tip = mTip + String.valueOf(mDetailArray.size());
        String amountTip = "  合计:" + getAmountTotal();
        mScanTitle.setText(mScanDetail.getTitle() + tip + amountTip);
        mScanContent.setText(mScanDetail.getContent());
        mLimitNum = mScanDetail.getLimitnum();

        setSpinnerData();

        // Every server row is added to mListAdd as a saved entry, in place of the saved entries of
        // the last load dropped above. Local entries whose guid matches a row's codeguid are
        // flagged saved so they are not sent again.
        for (int i = 0; i < mDetailArray.size(); i++) {
            JSONObject data = mDetailArray.getJSONObject(i);

            String cGuid = data.getString(mScanDetail.codeguid);

            for (int k = 0; k < mListAdd.size(); k++) {
                SmAdd smAdd = mListAdd.get(k);
                if (cGuid != null && cGuid.equals(smAdd.guid)) {
                    smAdd.isSave = true;
                }
            }
            String cntStr = data.getString(mScanDetail.getNumfield());

            try {
                // A count that does not parse shows the configuration toast and is shown as it is.
                cntStr = Util.getPrettyNumber(cntStr);
            } catch (Exception e) {
                Util.showToast("允许扫码数配置错误[请检查列标识3配置].");
            }

            // An empty count shows as "0".
            if (TextUtils.isEmpty(cntStr)) {
                cntStr = "0";
            }

            String store = data.getString(mScanDetail.getStore());
            String scanField = data.getString(mScanDetail.getScanfield());
            // A missing assist count becomes 0. One that cannot be read as a number also stays 0,
            // and the configuration toast shows.
            Float cntFl2 = 0F;
            try {
                cntFl2 = data.getFloat(mScanDetail.getAssistnumfield());
                if (cntFl2 == null) {
                    cntFl2 = 0F;
                }
            } catch (Exception e) {
                Util.showToast("辅助数量字段设置错误[请检查列标识4配置].");
            }
            String isBan = data.getString(mScanDetail.getBanfield());
            String itemBackColor = getCondtionColor(data.toString(), 0);
            String itemForeColor = getCondtionColor(data.toString(), 1);
            // The state comes from the ban field, so "1" there paints the row in the error color.
            SmAdd smAdd = new SmAdd(scanField, cntStr, String.valueOf(cntFl2), store, isBan, cGuid, true);
            // The primary value keys delete requests and linked screens for this row.
            smAdd.primaryValue = data.getString(mScanDetail.getKey());
            AddItemDetail(smAdd, true, itemBackColor, itemForeColor);
        }

        String cverifyunique = mScanDetail.verifyUnique;//本批扫描不重复验证 false；true;
        // With verifyUnique "1", mListAdd is emptied after drawing. Unsaved entries and server
        // rows both go, so the duplicate test and the limit in AddItem start from nothing.
        // Otherwise unsaved entries are drawn again below the server rows without being added
        // twice.
        if (!"1".equals(cverifyunique)) {
            for (int i = 0; i < mListAdd.size(); i++) {
                SmAdd smAdd = mListAdd.get(i);
                if (!smAdd.isSave) {
                    AddItemDetail(smAdd, false, "", "");
                }
            }
        } else {
            mListAdd.clear();
        }
        playCounter();
    }

    /**
     * Picks a color from the configured rules. Util.ReplaceRow fills the row into each rule's
     * condition, Util.Eval tests it, and the first true rule wins. flag 0 returns its back color
     * and any other flag its fore color. No rules, no match or any error give "", which
     * AddItemDetail treats as no color.
     */
    private String getCondtionColor(String str, int flag) {
        try {
            if (!TextUtils.isEmpty(mScanDetail.colors)) {
                JSONArray array = JSONArray.parseArray(mScanDetail.colors);

                boolean isOk = false;
                String backcolor = "";
                String forecolor = "";
                for (int i = 0; i < array.size(); i++) {
                    if (!isOk) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        String condition = jsonObj.getString("condition");
                        condition = Util.ReplaceRow(condition, str);
                        isOk = Util.Eval(condition);
                        if (isOk) {
                            forecolor = jsonObj.getString("forcecolor");
                            backcolor = jsonObj.getString("backcolor");
                        }
                    }
                }

                if (isOk) {
                    return flag == 0 ? backcolor : forecolor;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Triggers one read of the host's soft barcode reader and routes its results to ScanCallback;
     * nothing happens when the host has no reader.
     */
    public void ScanTask() {
        if (mContext != null && mContext.mBarcodeReader != null) {
            mContext.mBarcodeReader.scan();
            mContext.mBarcodeReader.setScanCallback(ScanCallback);
        }
    }

    /**
     * On a true flag it starts inventory on the host's RFID reader, sets the power, marks scanning
     * on, labels the toggle to close and starts TagThread, which runs until mRunFlag drops; a
     * false flag only shows a failure toast.
     */
    public void StartRFID(boolean flag) {
        if (flag) {
            mContext.mReader.startInventory_BankPtrCnt(0, 0, 3, 0, 4);
            mContext.mReader.setPower(30);
            mRunFlag = true;
            mRFIDText.setText("关闭");
            new TagThread().start();
            Util.showToast("RFID扫描开启成功.");
        } else {
            Util.showToast("RFID扫描开启失败,请稍后重试...");
        }
    }

    /**
     * Barcode counterpart of StartRFID: it marks scanning on and labels the toggle, while reads
     * are triggered separately through ScanTask.
     */
    public void StartScan(boolean flag) {
        if (flag) {
            mRunFlag = true;
            mRFIDText.setText("关闭");
            Util.showToast("二维码扫描开启成功.");
        } else {
            Util.showToast("二维码扫描开启失败,请稍后重试...");
        }
    }

    /**
     * Polls the RFID buffer on its own thread while mRunFlag is true and hands each EPC to
     * handler, so the list and views change on the handler's thread. The error of one read is
     * logged, and polling goes on.
     */
    class TagThread extends Thread {
        private int mBetween = 50;
        HashMap<String, String> map;

        public void run() {
            if (mContext == null) {
                return;
            }

            while (mRunFlag) {
                try {
                    String strUII[] = mContext.mReader.readTagFromBuffer();

                    if (strUII != null && strUII.length > 0) {
                        // The second element of the read is turned into the EPC.
                        String epc = mContext.mReader.convertUiiToEPC(strUII[1]);
                        if (!TextUtils.isEmpty(rfidprefix)) {
                            if (!epc.startsWith(rfidprefix)) {
                                continue;
                            }
                        }
                        Message msg = handler.obtainMessage();
                        msg.obj = epc;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.i(ScanCardListFragment.class.getName(), e.getMessage());
                }
            }
        }
    }

    /**
     * Makes the request for the action key in parmray[0], keeps the answer in mResponse and
     * returns the key onLoaded branches on; a missing or unknown key returns null. The init key
     * makes four requests: the detail configuration first, then the edit fields, linked items and
     * default link, all keyed by the union menu id that the configuration gave.
     */
    @Override
    public String onActionChanges(String... parmray) {

        if (parmray != null && parmray.length > 0) {
            String action = parmray[0];
            if (action == mInit) {
                mResponse = mHttpClient.getScandDetail(mModuleId, mKey, mValue, mTabId, "2");
                if (mResponse.getSuccess()) {
                    mScanDetail = JSON.parseObject(mResponse.getData() + "", ScanDetailModel.class);
                }
                // When the configuration request fails, mScanDetail keeps the model it already
                // held.
                isEdit = mScanDetail.hasSB();
                isPopupAdd = mScanDetail.isPopupAdd();

                // Each print template's items text is parsed into printItems here, so printSingle
                // can fill them per row.
                if (!TextUtils.isEmpty(mScanDetail.print) && mScanDetail.print != "[]") {
                    mPrintModels = JSON.parseArray(mScanDetail.print, PrintModel.class);
                    if (mPrintModels != null && mPrintModels.size() > 0) {
                        for (PrintModel printModel : mPrintModels) {
                            printModel.printItems = (ArrayList<PrintItemModel>) JSONArray.parseArray(printModel.items, PrintItemModel.class);
                        }
                    }
                }

                BaseResponse response1 = mHttpClient.getScanDetailEditFields(mModuleId, mKey, mValue, mScanDetail.getUnionmenuid());
                if (response1.getSuccess()) {
                    ScanDetailFieldModel scanfield = JSONObject.parseObject(response1.getData() + "", ScanDetailFieldModel.class);
                    mParentObject = scanfield.parent;
                    sysList = JSON.parseArray(scanfield.fields, FieldModel.class);
                }

                BaseResponse response2 = mHttpClient.getScanDetailItems(mScanDetail.getUnionmenuid());
                if (response2.getSuccess()) {
                    mUnionModels = JSON.parseArray(response2.getData() + "", UnionModel.class);
                }

                BaseResponse response3 = mHttpClient.getDefaultItem(mScanDetail.getUnionmenuid());
                if (response3.getSuccess()) {
                    mUnionModel = JSON.parseObject(response3.getData() + "", UnionModel.class);
                }
                // Init returns its key whatever the later requests give, and mResponse still holds
                // the configuration answer that onLoaded tests.
                return mInit;
            } else if (action == mData) {
                // Rows are loaded by the union key, this record's value and any search filters.
                mResponse = mHttpClient.getscandetaildata(mScanDetail.getUnionmenuid(), mScanDetail.getUnionkey(), mValue, mFilters);
                if (mResponse.getSuccess()) {
                    return mData;
                } else {
                    return mDataFault;
                }
            } else if (action == mSave) {
                // The configured field names go along with mScanData, whose objects use the same
                // names as keys.
                mResponse = mHttpClient.saveScanDetail(mModuleId, mKey, mValue, mScanDetail.getUnionmenuid(), mScanDetail.getScanfield(), mScanDetail.getNumfield(), mScanDetail.getAssistnumfield(), mScanDetail.getStore(), mScanDetail.codeguid, mScanData);
                if (mResponse.getSuccess()) {
                    return mSave;
                } else {
                    return mSaveFault;
                }
            } else if (action == mDel) {
                // The lists carry a trailing comma per entry; "12,15," becomes "12,15" before
                // sending.
                if (mDelCode.length() > 0) {
                    mDelCode = mDelCode.substring(0, mDelCode.length() - 1);
                }
                if (mDelID.length() > 0) {
                    mDelID = mDelID.substring(0, mDelID.length() - 1);
                }

                mResponse = mHttpClient.delScanDetail(mDelID, mScanDetail.getKey(), mDelCode, mScanDetail.getUnionmenuid());
                return mDel;
            } else if (action == mSavePrint) {
                // parmray[1] is the scan value of the printed row, passed by printSingle.
                mResponse = mHttpClient.savePrint(mScanDetail.getUnionmenuid(), mValue, parmray[1]);
                return mSavePrint;
            }
        }
        return null;
    }

    /**
     * Sets the save button to delete when any shown checkbox is checked and its entry is not
     * already marked deleted, and to save otherwise; it also resets the select button label to
     * "全选".
     */
    private void changeTextState() {
        boolean isCancel = false;
        for (int i = 0; i < mListBox.size(); i++) {
            CheckBox cb = mListBox.get(i);
            SmAdd smAdd = (SmAdd) cb.getTag();
            if (cb.isChecked() && (smAdd != null && !smAdd.isDelete)) {
                isCancel = true;
            }
        }
        if (mDetailSelectButton != null) {
            mDetailSelectButton.setText("全选");
        }
        mSaveText.setText(isCancel ? "删除" : "保存");
        mSaveImageView.setBackgroundResource(isCancel ? R.mipmap.scan_del : R.mipmap.scan_save);
    }

    /**
     * Toggles selection for the select button and returns its next label. "全选" checks every box
     * and returns "反选"; any other label inverts each box and returns "全选". With no rows the label
     * comes back unchanged. Each setChecked fires onCheckedChanged, so the save label set at the
     * end here is the one that remains.
     */
    public String selectAll(String flag) {
        boolean isCancel = false;
        if (flag.equals("全选")) {
            for (int i = 0; i < mListBox.size(); i++) {
                CheckBox cb = mListBox.get(i);
                cb.setChecked(true);
                SmAdd smAdd = (SmAdd) cb.getTag();
                if (smAdd != null) {
                    flag = "反选";
                    isCancel = true;
                }
            }
        } else {
            for (int i = 0; i < mListBox.size(); i++) {
                CheckBox cb = mListBox.get(i);
                cb.setChecked(!cb.isChecked());
                SmAdd smAdd = (SmAdd) cb.getTag();
                if (smAdd != null && cb.isChecked()) {
                    isCancel = true;
                }
                flag = "全选";
            }
        }
        mSaveText.setText(isCancel ? "删除" : "保存");
        mSaveImageView.setBackgroundResource(isCancel ? R.mipmap.scan_del : R.mipmap.scan_save);
        return flag;
    }

    /**
     * The receiver clicks this button after a capture result outside the dialog modes.
     */
    public void setScanButton(Button mDetailScanButton) {
        this.mDetailScanButton = mDetailScanButton;
    }

    public void setSelectButton(Button mDetailSelectButton) {
        this.mDetailSelectButton = mDetailSelectButton;
    }

    /**
     * Routes toolbar and row clicks. While scanning runs, the add, save, print, row and right-menu
     * clicks only show a toast.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.detail_image_search:

                intent = new Intent(getActivity(), SearchInfoActivity.class);
                intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
                intent.putExtra("moduleName", mScanDetail.detailName);
                intent.putExtra("type", 7);
                startActivityForResult(intent, 10);
                break;
            case R.id.detail_ll_add:

                if (mRunFlag) {
                    Util.showToast("请先关闭RFID后再操作！");
                    return;
                }

                // Edit mode opens the empty form, popup mode or the checked box opens the
                // prefilled form, and otherwise the box text goes into the list.
                if (mScanDetail.hasSB()) {
                    //弹出Dialog
                    showDialog();
                } else if (mScanDetail.isPopupAdd() || mCheckBox.isChecked()) {

                    String str = mEditScan.getText() + "";

                    if (str.endsWith("\n")) {
                        str = str.substring(0, str.length() - 1);
                    }

                    if (!TextUtils.isEmpty(str)) {
                        String num = mEditNum.getText() + "";
                        String assistNum = "0";

                        if (str.contains("&")) {
                            String[] sArray = str.split("&");
                            if (sArray.length > 1) {
                                str = sArray[0];
                                num = sArray[1];
                            }
                            if (sArray.length > 2)
                                assistNum = sArray[2];
                        }

                        JSONObject json = new JSONObject();
                        json.put(mScanDetail.getScanfield(), str);
                        json.put(mScanDetail.getNumfield(), num);
                        json.put(mScanDetail.getAssistnumfield(), assistNum);

                        showAddDialog(json.toJSONString());
                    }
                } else {
                    analysis_scan();
                }
                break;
            case R.id.detail_ll_save:

                if (mRunFlag) {
                    Util.showToast("请先关闭RFID后再操作！");
                    return;
                }

                SaveScan();
                break;
            case R.id.detail_ll_rfid:
                if (mContext != null) {
                    // The toggle label decides the step. The open label asks which reader to start
                    // and has the host activity start it. While running, the reader named by
                    // mRunRFIDFlag is stopped and released and the label set back. mRfidAddList is
                    // cleared either way, so tags seen before count as new.
                    mRfidAddList.clear();
                    if ("开启".equals(mRFIDText.getText() + "")) {
                        IosAlert.Alert(getActivity(), "系统提示", "请选择扫码方式?", "RFID扫描",

                                new OnAlertViewClickListener() {
                                    @Override
                                    public void OnAlertViewClick() {
                                        if (!mRunFlag) {
                                            mRunRFIDFlag = true;
                                            mContext.InitRFIDTask();
                                        }
                                    }
                                },
                                new String[]{"二维码扫描"},
                                new OnAlertViewClickListener[]{new OnAlertViewClickListener() {
                                    @Override
                                    public void OnAlertViewClick() {
                                        if (!mRunFlag) {
                                            mRunRFIDFlag = false;
                                            mContext.InitBarCodeTask();
                                        }
                                    }
                                }});
                    } else if (mRunFlag) {
                        if (mRunRFIDFlag) {
                            mContext.mReader.stopInventory();
                            mContext.mReader.free();
                            mRunFlag = false;
                            mRFIDText.setText("开启");
                            Util.showToast("RFID扫描已关闭.");
                        } else {
                            mContext.mBarcodeReader.close();
                            mRunFlag = false;
                            mRFIDText.setText("开启");
                            Util.showToast("二维码扫描已关闭.");
                        }
                    }
                }
                break;
            case R.id.detail_image_print:
                if (mRunFlag) {
                    Util.showToast("请先关闭RFID后再操作！");
                    return;
                }
                setPrintTemp(true);
                break;
            case R.id.ll_main_item:
                if (mRunFlag) {
                    Util.showToast("请先关闭RFID后再操作！");
                    return;
                }
                // A tap on a saved row opens the default link when one with a positive id is
                // configured, and otherwise the row detail screen with this record's menu, key and
                // value; an unsaved row only shows a toast.
                SmAdd smAdd = (SmAdd) v.getTag();
                if (smAdd.isSave) {
                    if (mUnionModel != null && mUnionModel.getId() > 0) {
                        openActivity(mUnionModel, smAdd);
                    } else {
                        intent = new Intent(getActivity(), ListUpdateActivity.class);
                        intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
                        intent.putExtra("parmaryKey", mScanDetail.getKey());
                        intent.putExtra("reveiverGuid", mReveiverGuid);
                        intent.putExtra("parmaryValue", smAdd.primaryValue);

                        intent.putExtra("moduleName", "条码详情");
                        intent.putExtra("purview", mScanDetail.getPurview());
                        intent.putExtra("baseMenuid", mModuleId);
                        intent.putExtra("baseKey", mKey);
                        intent.putExtra("baseValue", mValue);
                        startActivity(intent);
                    }
                } else {
                    Util.showToast("请先保存在查看数据");
                }
                break;
            case R.id.detail_image_right:

                if (mRunFlag) {
                    Util.showToast("请先关闭RFID后再操作！");
                    return;
                }
                // Only the first selected saved row goes to the right-menu screen.
                JSONArray array = getSelectedData();
                if (array != null && array.size() > 0) {
                    JSONObject row = array.getJSONObject(0);
                    intent = new Intent(getActivity(), RightMenuActivity.class);
                    intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
                    intent.putExtra("reveiverGuid", mReveiverGuid);
                    intent.putExtra("parmaryKey", mScanDetail.codeguid);
                    intent.putExtra("rights", mScanDetail.rights);
                    intent.putExtra("row", row.toJSONString());
                    startActivity(intent);
                } else {
                    Util.showToast("请先选择一条数据!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the save payload: one object per unsaved entry, keyed by the configured scan, count,
     * assist, store and codeguid field names, plus its form data under "extent". Saved entries are
     * left out, so an entry is not sent a second time.
     */
    public JSONArray getScanData() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mListAdd.size(); i++) {
            SmAdd smAdd = mListAdd.get(i);
            if (!smAdd.isSave) {
                JSONObject object = new JSONObject();
                object.put(mScanDetail.getScanfield(), smAdd.getCode());
                object.put(mScanDetail.getNumfield(), smAdd.getCnt());
                object.put(mScanDetail.getAssistnumfield(), smAdd.getCnt2());
                object.put(mScanDetail.getStore(), smAdd.getStore());
                object.put(mScanDetail.codeguid, smAdd.guid);
                object.put("extent", smAdd.extend);
                array.add(object);
            }
        }
        return array;
    }

    /**
     * Returns the loaded server rows behind the checked rows, matched by codeguid against the
     * entry guid, in display order. Checked entries not yet saved add nothing.
     */
    public JSONArray getSelectedData() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mListBox.size(); i++) {
            CheckBox cb = mListBox.get(i);
            if (cb.isChecked()) {
                SmAdd smAdd = (SmAdd) cb.getTag();
                if (smAdd.isSave) {
                    for (int k = 0; k < mDetailArray.size(); k++) {
                        JSONObject row = mDetailArray.getJSONObject(k);
                        if (row != null) {
                            String rowCodeGuid = row.getString(mScanDetail.codeguid);
                            if (rowCodeGuid.equals(smAdd.guid)) {
                                array.add(row);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return array;
    }

    /**
     * Acts for the save button. Its save label sends all unsaved entries, or shows a toast when
     * there are none. Its delete label asks for confirmation, then drops checked unsaved entries
     * at once and queues checked saved ones for the delete request, rebuilding the list before the
     * request goes out.
     */
    public void SaveScan() {
        if ("保存".equals(mSaveText.getText() + "")) {
            mScanData = getScanData();
            if (mScanData != null && mScanData.size() > 0) {
                new ActionTask(getActivity()).execute(mSave);
            } else {
                Util.showToast("未发现需要保存的数据");
            }
        } else {
            IosAlert.Alert(getActivity(), "删除提示", "确定删除选中条码?", "确定", new OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {
                    for (int i = 0; i < mListBox.size(); i++) {
                        CheckBox cb = mListBox.get(i);
                        if (cb.isChecked()) {
                            SmAdd smAdd = (SmAdd) cb.getTag();
                            // Saved entries stay until the server confirms; their primary value
                            // and code are queued, each followed by a comma.
                            if (smAdd.isSave) {
                                mDelCode += smAdd.code + ",";
                                mDelID += smAdd.primaryValue + ",";
                                smAdd.isDelete = true;
                                isSaveBack = true;
                            } else {
                                smAdd.isDelete = true;
                                mListAdd.remove(smAdd);
                            }
                        }
                    }

                    // changeTextState runs before the rebuild, and entries marked deleted no
                    // longer count as checked, so the button returns to save.
                    changeTextState();
                    initView();

                    // Only saved rows need the server; a selection of unsaved entries alone ends
                    // here.
                    if (!TextUtils.isEmpty(mDelCode)) {
                        new ActionTask(getActivity()).execute(mDel);
                    }
                }
            }, new String[]{"取消"}, new OnAlertViewClickListener[]{new OnAlertViewClickListener() {
                @Override
                public void OnAlertViewClick() {

                }
            }});
        }
    }

    /**
     * Removes from mListAdd each entry whose guid appears in mDelSmAdd; any exception is
     * swallowed.
     */
    private void deleteScan() {
        try {
            if (mDelSmAdd == null && mDelSmAdd.size() > 0) {
                return;
            }
            for (int i = mListAdd.size() - 1; i >= 0; i--) {
                SmAdd smAdd = mListAdd.get(i);
                for (int a = 0; a <= mDelSmAdd.size(); a++) {
                    SmAdd smAdd2 = mDelSmAdd.get(a);
                    if (smAdd.guid.equals(smAdd2.guid)) {
                        mListAdd.remove(smAdd);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles each action's answer on the view side, and every answer clears mRfidAddList. On
     * success, init shows the RFID, search and right-menu controls the configuration asks for and
     * loads the rows; a data load rebuilds the list and sets up printing; a delete or save
     * confirms with a toast and sound and reloads. On failure the server message shows, the delete
     * queue is emptied, and a failed save reloads the rows.
     */
    @Override
    public void onLoaded(String action) {
        mRfidAddList.clear();
        if (mResponse.getSuccess()) {
            if (mInit.equals(action)) {
                try {
                    if ("1".equals(mScanDetail.getRfid())) {
                        mMainRFIDLayout.setVisibility(View.VISIBLE);
                    }

                    if ("1".equals(mScanDetail.searchflag)) {
                        mSearchImageView.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(mScanDetail.rights)) {
                        mRightImageView.setVisibility(View.VISIBLE);
                    } else {
                        mRightImageView.setVisibility(View.GONE);
                    }
                    new ActionTask(getActivity()).execute(mData);
                } catch (Exception e) {
                    Util.showToast("初始化失败.");
                }
            } else if (mData.equals(action)) {
                mDetailArray = JSONArray.parseArray(mResponse.getData() + "");
                // After the rebuild no box is checked, so an auto print that follows takes every
                // loaded row.
                initView();
                // A save whose answer asked for printing prints all loaded rows here once. The
                // flags are lowered right after, while the print threads keep the values they
                // captured.
                if (isAutoPrint) {
                    isSavePrint = true;
                    printSaved();
                    isAutoPrint = false;
                    isSavePrint = false;
                }
                // The print button shows only when templates exist and printflag is 1, and the
                // printer is set up on the first load only.
                if (mPrintModels.size() > 0 && mScanDetail.printflag == 1) {
                    if (!mInited) {
                        mPrintImageView.setVisibility(View.VISIBLE);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPrintUtil.initPrint(getActivity());
                            }
                        });
                    }
                } else {
                    mPrintImageView.setVisibility(View.GONE);
                }
                mInited = true;
            } else if (mDel.equals(action)) {
                Util.showToast(mResponse.getMsg());
                playBeepSoundAndVibrate(R.raw.code_success);
                deleteScan();
                changeTextState();
                mDelID = "";
                mDelCode = "";
                new ActionTask(getActivity()).execute(mData);
            } else if (mSave.equals(action)) {
                Util.showToast("保存成功");
                // Entries sent in this save are flagged saved, so the reload drops them and keeps
                // entries added while the request ran.
                for (int i = 0; i < mScanData.size(); i++) {
                    String sentGuid = mScanData.getJSONObject(i).getString(mScanDetail.codeguid);
                    for (SmAdd smAdd : mListAdd) {
                        if (sentGuid != null && sentGuid.equals(smAdd.guid)) {
                            smAdd.isSave = true;
                        }
                    }
                }
                playBeepSoundAndVibrate(R.raw.code_success);
                // Auto print is requested by the text "autoprint=1" anywhere in the answer
                // message.
                isAutoPrint = !TextUtils.isEmpty(mResponse.getMsg()) ? mResponse.getMsg().contains("autoprint=1") : false;
                new ActionTask(getActivity()).execute(mData);
                // In edit mode a plain save reopens an empty form for the next record; a
                // save-and-back, or any other mode, only resets the popup panel.
                if (isEdit && !isSaveBack) {
                    initDialog();
                    showDialog();
                } else {
                    initAddDialog();
                }
            }
        } else {
            if (mDel.equals(action)) {
                mDelID = "";
                mDelCode = "";
                if (!TextUtils.isEmpty(mResponse.getInnerMsg())) {
                    Util.showToast(mResponse.getInnerMsg());
                } else {
                    Util.showToast(mResponse.getMsg());
                }
            } else {
                if (!TextUtils.isEmpty(mResponse.getInnerMsg())) {
                    Util.showToast(mResponse.getInnerMsg());
                } else {
                    Util.showToast(mResponse.getMsg());
                }
                if (mSaveFault.equals(action)) {
                    new ActionTask(getActivity()).execute(mData);
                }
                if (mDel.equals(action)) {
                    changeTextState();
                }
            }
        }
    }

    /**
     * Fills the store spinner once from the configured store data, taking the "mc" field of each
     * item. Later loads keep the first adapter, and errors leave the spinner as it is.
     */
    private void setSpinnerData() {
        try {
            if (!TextUtils.isEmpty(mScanDetail.getStoredata()) && mStoreSpinner.getAdapter() == null) {
                JSONArray array = JSONArray.parseArray(mScanDetail.getStoredata());
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < array.size(); i++) {
                    list.add(array.getJSONObject(i).getString("mc"));
                }
                ArrayAdapter<String> adpter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
                adpter.setDropDownViewResource(R.layout.control_autoedittext_item);
                mStoreSpinner.setAdapter(adpter);
            }
        } catch (Exception e) {

        }
    }

    public void destoryPrint() {
        mPrintUtil.destroy();
    }

    /**
     * Lets the print threads show a toast by posting it to the view's thread.
     */
    private void showToastOnUi(final String msg) {
        mListWiew.post(new Runnable() {
            @Override
            public void run() {
                Util.showToast(msg);
            }
        });
    }

    /**
     * Prints one row. forcePrint forces printing. Otherwise a row prints only when its print flag
     * is "0" or empty. printnumfield sets the copies, e.g. "3" prints up to 3 times and stops at
     * the first failure. Each print is recorded on the server by the scan value.
     */
    public boolean printSingle(PrintModel printModel, JSONObject row, boolean forcePrint, int listSize) {
        if (mScanDetail == null || printModel == null || printModel.items == null) {
            showToastOnUi("请先配置打印模版!");
            return false;
        }
        try {
            String printFlagStr = row.getString(mScanDetail.printflagfield);
            String printNumStr = row.getString(mScanDetail.printnumfield);
            boolean isPrint = forcePrint;
            if (!isPrint) {
                if (!TextUtils.isEmpty(printFlagStr)) {
                    isPrint = "0".equals(printFlagStr);
                } else {
                    isPrint = true;
                }
            }
            if (isPrint) {
                for (int i = 0; i < printModel.printItems.size(); i++) {
                    PrintItemModel printItem = printModel.printItems.get(i);
                    // Field type 101 prints the raw value. Other fields prefix the item text and a
                    // colon when that text is set, so "Code" and "A1" give "Code:A1".
                    if (printItem.fieldType == 101) {
                        printItem.printtext = row.getString(printItem.fieldname);
                    } else {
                        String label = !TextUtils.isEmpty(printItem.text) ? printItem.text + ":" : "";
                        printItem.printtext = label + row.getString(printItem.fieldname);
                    }
                }

                // An empty item list only warns, and printing still goes ahead.
                if (printModel.printItems.size() == 0) {
                    showToastOnUi("未设置打印格式!");
                }
                if (mPrintUtil.print(printModel, listSize)) {
                    if (!TextUtils.isEmpty(printNumStr) && Integer.parseInt(printNumStr) > 1) {
                        int count = Integer.parseInt(printNumStr);
                        while (count > 1 && mPrintUtil.print(printModel, listSize)) {
                            count--;
                        }
                    }
                    final String scanField = row.getString(mScanDetail.getScanfield());
                    // The print is recorded through ActionTask from the view's thread, and the
                    // one-second pause then spaces out the next row.
                    mListWiew.post(new Runnable() {
                        @Override
                        public void run() {
                            new ActionTask(getActivity()).execute(mSavePrint, scanField);
                        }
                    });
                    Thread.sleep(1000);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            showToastOnUi("打印数据配置错误!");
            return false;
        }
        return false;
    }

    /**
     * Prints the selected saved rows on a new thread with forced printing and stops at the first
     * row that fails. More than 10 rows ask for confirmation first, and no selection shows a
     * toast.
     */
    public void printSelected(PrintModel printModel) {
        final JSONArray mPrintArray = getSelectedData();
        final Runnable printRows = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mPrintArray.size(); i++) {
                    if (!printSingle(printModel, mPrintArray.getJSONObject(i), true, mPrintArray.size())) {
                        break;
                    }
                }
            }
        };
        if (mPrintArray.size() > 0) {
            if (mPrintArray.size() > 10) {
                IosAlert.Alert(getActivity(), "打印提示", "确定打印" + mPrintArray.size() + "个条码?", "确定", new OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {

                        new Thread(printRows).start();
                    }
                }, new String[]{"取消"}, new OnAlertViewClickListener[]{new OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {

                    }
                }});
            } else {
                new Thread(printRows).start();
            }
        } else {
            Util.showToast("请选择需要打印的数据!");
        }
    }

    /**
     * Prints with the configured templates, and acts only when rows are selected or a saved print
     * is pending. A single template prints at once: the selected rows, stopping at the first one
     * not printed, or else every loaded row, and then reloads the configuration. Several templates
     * fill the menu with one button per template, and isShowMenu decides whether the menu opens.
     */
    @SuppressLint("ResourceAsColor")
    private void setPrintTemp(final boolean isShowMenu) {
        mItemPrintContent.removeAllViews();
        boolean isSave = getSelectedData().size() > 0;

        if (isSavePrint || isSave) {
            if (mPrintModels.size() > 0) {
                if (isShowMenu) {
                    mPrintMenu.setVisibility(View.VISIBLE);
                }
            }

            final JSONArray mPrintArray = getSelectedData();
            if (mPrintModels.size() == 1) {
                mPrintMenu.setVisibility(View.GONE);
                final PrintModel printModel = mPrintModels.get(0);
                final boolean printSelection = isSave;
                // The current row array is captured, so a reload during printing does not change
                // what gets printed.
                final JSONArray detailArray = mDetailArray;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (printSelection) {
                            for (int i = 0; i < mPrintArray.size(); i++) {
                                if (!printSingle(printModel, mPrintArray.getJSONObject(i), false, mPrintArray.size())) {
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < detailArray.size(); i++) {
                                printSingle(printModel, detailArray.getJSONObject(i), false, detailArray.size());
                            }
                        }
                        mListWiew.post(new Runnable() {
                            @Override
                            public void run() {
                                new ActionTask(getActivity()).execute(mInit);
                            }
                        });
                    }
                }).start();
            } else {
                // The print mode is captured when the buttons are made, so a button tapped after
                // onLoaded lowers isSavePrint still prints all rows.
                final boolean savePrint = isSavePrint;
                for (int i = 0; i < mPrintModels.size(); i++) {
                    final PrintModel printModel = mPrintModels.get(i);
                    Button b = new Button(getActivity());
                    b.setTag(printModel);
                    b.setText(printModel.pageTitle);
                    b.setBackgroundResource(R.drawable.button_login);
                    b.setTextColor(getResources().getColor(R.color.login_reg));
                    b.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPrintMenu.setVisibility(View.GONE);
                            if (savePrint) {
                                // Printing pauses after each row, so it runs on its own thread.
                                final JSONArray detailArray = mDetailArray;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < detailArray.size(); i++) {
                                            if (!printSingle(printModel, detailArray.getJSONObject(i), false, detailArray.size())) {
                                                break;
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                printSelected(printModel);
                            }
                            new ActionTask(getActivity()).execute(mInit);
                        }
                    });
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp2.setMargins(0, 5, 0, 5);
                    b.setLayoutParams(lp2);
                    mItemPrintContent.addView(b);
                }
            }
        }
    }

    /**
     * Prints through setPrintTemp when rows are loaded; onLoaded calls it with isSavePrint raised,
     * so every row prints.
     */
    public void printSaved() {
        if (mScanDetail != null && mDetailArray != null && mDetailArray.size() > 0) {
            setPrintTemp(true);
        }
    }

    /**
     * Enter in the scan box follows the same routing as the text watcher: straight into the list
     * outside popup mode, and the prefilled form otherwise. It returns false, so the key is not
     * consumed.
     */
    @Override
    public boolean onKey(View arg0, int keycode, KeyEvent keyEvent) {
        if (keycode == KeyEvent.KEYCODE_ENTER) {
            if (!mScanDetail.isPopupAdd() && !mCheckBox.isChecked()) {
                analysis_scan();
            } else {
                String str = mEditScan.getText() + "";

                if (str.endsWith("\n")) {
                    str = str.substring(0, str.length() - 1);
                }

                if (!TextUtils.isEmpty(str)) {
                    String num = mEditNum.getText() + "";
                    String assistNum = "0";

                    if (str.contains("&")) {
                        String[] sArray = str.split("&");
                        if (sArray.length > 1) {
                            str = sArray[0];
                            num = sArray[1];
                        }
                        if (sArray.length > 2)
                            assistNum = sArray[2];
                    }
                    JSONObject json = new JSONObject();
                    json.put(mScanDetail.getScanfield(), str);
                    json.put(mScanDetail.getNumfield(), num);
                    json.put(mScanDetail.getAssistnumfield(), assistNum);
                    showAddDialog(json.toJSONString());
                }
            }
        }
        mEditScan.setFocusable(true);
        mEditScan.requestFocus();
        return false;
    }

    /**
     * Opens the camera capture screen with mScanAction, the action the receiver listens for, and
     * with its own beep off.
     */
    public void openScan() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action", mScanAction);
        intent.putExtra("isPlayBeep", false);
        getActivity().startActivity(intent);
    }

    /**
     * Plays a raw sound once on a new MediaPlayer, released when playback completes or when a seek
     * completes; a resource that fails to load is only logged. Nothing here vibrates.
     */
    private void playBeepSoundAndVibrate(int resId) {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor file = getResources().openRawResourceFd(resId);
        try {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            player.setOnSeekCompleteListener(this);
            file.close();
            player.prepare();
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.start();
        } catch (IOException e) {
            System.err.println("ScanCardListFragment.playBeepSoundAndVibrate->" + e.getMessage());
        }
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    /**
     * Speaks the shown row count digit by digit on a new thread, so 23 rows play the sounds for 2
     * and then 3. It stays silent when the user setting ScanSoundFlag is "1".
     */
    private void playCounter() {
        String flagStr = GlobalData.GetUserData(Constants.ScanSoundFlag);
        if (!"1".equals(flagStr)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int total = mListBox.size();
                        char[] chars = String.valueOf(total).toCharArray();
                        for (char str : chars) {
                            int d = Integer.valueOf(String.valueOf(str));
                            playBeepSoundAndVibrate(counter[d]);
                        }
                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    }

    /**
     * Releases both readers when the screen pauses. A running RFID scan is marked to restart in
     * onResume, and its toggle label is reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mContext != null) {
            if (mContext.mReader != null) {
                if (mRunFlag && mRunRFIDFlag) {
                    mRunFlag = false;
                    mResumeRFID = true;
                    mRFIDText.setText("开启");
                }
                mContext.mReader.free();
            }
            if (mContext.mBarcodeReader != null) {
                mContext.mBarcodeReader.close();
            }
        }
    }

    @Override
    public void onResume() {
        // Only RFID is restarted; barcode scanning stays off until it is chosen again.
        super.onResume();
        if (mResumeRFID && mContext != null) {
            mResumeRFID = false;
            mContext.InitRFIDTask();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // Releases a sound player on seek completion as well as on playback completion.
        player.release();
    }

    /**
     * Builds the long-press menu for a saved row: one button per linked item, each opening it
     * through openActivity, then a row detail button. An unsaved row only shows a toast, and
     * without linked items nothing shows. Returning true keeps the long press from also counting
     * as a click.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onLongClick(View v) {
        mVibrator.vibrate(50);
        mItemContent.removeAllViews();
        final SmAdd smAdd = (SmAdd) v.getTag();

        //展示菜单
        if (mUnionModels != null && mUnionModels.size() > 0) {
            if (smAdd.isSave) {
                longClickMenu.setVisibility(View.VISIBLE);
                for (int i = 0; i < mUnionModels.size(); i++) {
                    final UnionModel entity = mUnionModels.get(i);
                    Button b = new Button(getActivity());
                    b.setTag(entity);
                    b.setText(entity.getName());
                    b.setBackgroundResource(R.drawable.button_login);
                    b.setTextColor(getResources().getColor(R.color.login_reg));
                    b.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            longClickMenu.setVisibility(View.GONE);
                            UnionModel model = (UnionModel) view.getTag();
                            openActivity(model, smAdd);
                        }
                    });
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp2.setMargins(0, 5, 0, 5);
                    b.setLayoutParams(lp2);
                    mItemContent.addView(b);
                }

                Button b = new Button(getActivity());
                b.setText("条码详情");
                b.setBackgroundResource(R.drawable.button_login);
                b.setTextColor(getResources().getColor(R.color.login_reg));
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ListUpdateActivity.class);
                        intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
                        intent.putExtra("parmaryKey", mScanDetail.getKey());
                        intent.putExtra("parmaryValue", smAdd.primaryValue);
                        intent.putExtra("reveiverGuid", mReveiverGuid);

                        intent.putExtra("moduleName", "条码详情");
                        intent.putExtra("purview", mScanDetail.getPurview());
                        startActivity(intent);
                        longClickMenu.setVisibility(View.GONE);
                    }
                });
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp2.setMargins(0, 5, 0, 5);
                b.setLayoutParams(lp2);
                mItemContent.addView(b);
            } else {
                Util.showToast("请先保存在操作！");
            }
        }

        return true;
    }

    /**
     * Public entry for reloading the rows with the current filters.
     */
    public void refreshScanData() {
        new ActionTask(getActivity()).execute(mData);
    }
}
