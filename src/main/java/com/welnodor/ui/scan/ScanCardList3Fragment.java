/*
 * Drives a barcode scan-detail screen: it loads a scan configuration and the saved rows from the
 * server, takes codes typed or scanned into the edit field, from camera-scan broadcasts or from an
 * RFID polling thread, and saves, deletes and prints those rows. Background work goes through
 * ActionTask with a string key; onActionChanges makes the network call for that key and returns a
 * key, and onLoaded branches on it to update the screen and chain the next task, so a full load
 * runs mInit and then mData. Scanned items live in mListAdd as SmAdd objects, while mListBox holds
 * one checkbox per visible row with the same SmAdd as its tag, rebuilt by initView after each data
 * load. The bottom action's label text, kept by changeTextState, decides whether SaveScan saves
 * unsaved items or deletes checked ones. Printing runs on worker threads and reports back through
 * view posts.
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
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.hdhe.uhf.reader.UhfReader;
import com.mining.app.zxing.MipcaActivityCapture;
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
import com.welnodor.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ScanCardList3Fragment extends BaseFragment implements
		OnClickListener, OnKeyListener, OnCheckedChangeListener, OnSeekCompleteListener, OnLongClickListener {

	/**
	 * Set from the fragment arguments in onCreateView; mModuleId, mKey and mValue identify the
	 * parent record in the detail and save calls.
	 */
	private String mModuleName;
	private String mModuleId;
	private String mKey;
	private String mValue;
	/**
	 * Search filter text; stays null until onActivityResult receives a result from the search
	 * screen, and is then sent with every mData load.
	 */
	private String mFilters;
	private String mTabId;
	/**
	 * Starts as the guid argument and is replaced with a new random value by each saveData call.
	 */
	private String guid;
	private String shownum;
	/**
	 * Parent value from the edit-field response, passed to Util.CreateControl when the entry form
	 * is built.
	 */
	private String mParentObject;
	/**
	 * Form field definitions for the entry panel, filled only when the scan configuration reports
	 * hasSB.
	 */
	private List<FieldModel> sysList = new ArrayList<FieldModel>();
	/**
	 * True when the configuration's hasSB is set; the add button then opens the form and AddItem
	 * refuses an empty scan field.
	 */
	private boolean isEdit = false;
	/**
	 * When true, initView does not reopen the entry form after a reload; set by saveData and by
	 * deletion of saved rows.
	 */
	private boolean isSaveBack = false;
	/**
	 * When true, setPrintTemp prints all saved rows instead of only the checked ones; onLoaded
	 * sets it only for the length of one printSaved call.
	 */
	private boolean isSavePrint = false;
	/**
	 * Set after a save whose response message contains autoprint=1, so the following mData load
	 * prints the saved rows once.
	 */
	private boolean isAutoPrint = false;

	/**
	 * Task keys passed to ActionTask; onActionChanges compares them with ==, so callers must pass
	 * these fields themselves, not equal strings built elsewhere.
	 */
	private final String mInit = "mInit";
	private final String mSave = "mSave";
	private final String mSaveFault="mSaveFault";
	private final String mDel = "mDel";
	private final String mSavePrint = "mSavePrint";
	private final String mData = "mData";
	private final String mDataFault = "mDataFault";
	/**
	 * Comma-joined primary values and codes of saved rows picked for deletion, each with a
	 * trailing comma that the mDel branch strips before the request; both are reset to empty after
	 * the delete result.
	 */
	private String mDelID="";
	private String mDelCode="";
	/**
	 * Prefix for the scanned-count suffix of the title.
	 */
	private String mTip = "  已扫描: ";
	/**
	 * Upper bound on the number of items in mListAdd, copied from the configuration by initView;
	 * empty or non-numeric text means no limit is applied.
	 */
	private String mLimitNum;
	private PrintUtil2 mPrintUtil = new PrintUtil2();

	private ScanCardDetailActivity mContext;
	private TextView mScanTitle;
	private TextView mScanContent;
	
	private ScrollView mScrollView;
	public LinearLayout mMainContent;
	/**
	 * Saved detail rows from the last mData load, one JSON object per row keyed by the configured
	 * column names.
	 */
	private JSONArray mDetailArray = new JSONArray();
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	private ScanDetailModel mScanDetail = new ScanDetailModel();
	/**
	 * Print templates parsed from the configuration, each with its printItems list filled during
	 * mInit.
	 */
	private List<PrintModel> mPrintModels = new ArrayList<PrintModel>();
	/**
	 * One checkbox per row currently shown, in display order; each checkbox's tag is the SmAdd for
	 * that row, which is how selection is mapped back to data.
	 */
	public List<CheckBox> mListBox= new ArrayList<CheckBox>();
	/**
	 * Items scanned in this session, saved and unsaved; initView marks the ones whose guid appears
	 * in the saved rows as saved, and only unsaved ones are sent by getScanData.
	 */
	public List<SmAdd> mListAdd = new ArrayList<SmAdd>();
	private EditText mEditOrder;
	private EditText mEditScan;
	private EditText mEditNum;
	private RelativeLayout mMainAddLayout;
	private RelativeLayout mMainSaveLayout;
	private RelativeLayout mMainRFIDLayout;
	private ImageView mSaveImageView;
	private ImageView mPrintImageView;
	private ImageView mRightImageView;
	private ImageView mSearchImageView;
	private TextView mSaveText;
	private TextView mRFIDText;
	/**
	 * Payload for the mSave task, rebuilt by getScanData right before each save.
	 */
	private JSONArray mScanData;
	private Button mDetailScanButton;
	private Button mDetailSelectButton;
	private Vibrator mVibrator;
	private View mListWiew;

	private View mPrintMenu;
	public LinearLayout mItemPrintContent;

	private LinearLayout addContent;
	private View addContentPanel;
	private View closeBtn;
	Button saveBtn;

	private LayoutInflater minInflater;
	private final static float BEEP_VOLUME = 1.0f;

	private View longClickMenu;
	public LinearLayout mItemContent;

	/**
	 * Random action strings make the broadcasts this fragment listens for specific to this
	 * instance.
	 */
	private String mScanAction = UUID.randomUUID().toString();
	private String mReveiverGuid = UUID.randomUUID().toString();
	/**
	 * Digit sound clips indexed 0 to 9, used by playCounter to speak the row count.
	 */
	private int[] counter = { R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3,
			R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9 };
	/**
	 * Loop condition for TagThread; the thread keeps polling the reader while this is true.
	 */
	private boolean mRunFlag = false;
	private Thread mThread;

	/**
	 * Receives the key returned by onActionChanges and reads the response that call stored in
	 * mResponse; every key shares that one field, so the success check refers to the call that
	 * produced this key.
	 */
	@Override
	public void onLoaded(String object) {
		if (mResponse.getSuccess()) {
			if (mInit.equals(object)) {
				try {
					// The RFID action is shown when the configuration's rfid value is "1"; nothing
					// here hides it again.
					if ("1".equals(mScanDetail.getRfid())) {
						mMainRFIDLayout.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(mScanDetail.rights))
						mRightImageView.setVisibility(View.VISIBLE);
					else
						mRightImageView.setVisibility(View.GONE);
					// A successful configuration load always continues with a load of the saved
					// rows.
					new ActionTask(getActivity()).execute(mData);
				} catch (Exception e) {
					Util.showToast("初始化失败.");
				}
			} else if (mData.equals(object)) {
				// String concatenation turns the response data into text before it is parsed as
				// the row array.
				mDetailArray = JSONArray.parseArray("" + mResponse.getData());
				initView();
				// After an autoprint save, isSavePrint is set just for this call so setPrintTemp
				// prints all saved rows rather than requiring a selection.
				if (isAutoPrint) {
					isSavePrint = true;
					printSaved();
					isAutoPrint = false;
					isSavePrint = false;
				}
				// The print icon appears only with at least one template and printflag 1; because
				// mInited is set to true whichever branch runs, the show-and-initialize step can
				// happen only on the first successful data load.
				if (mPrintModels.size() > 0 && mScanDetail.printflag == 1) {
					if(!mInited){
						mPrintImageView.setVisibility(View.VISIBLE);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {		
								mPrintUtil.initPrint(getActivity());
							}
						});
					}
				}else
					mPrintImageView.setVisibility(View.GONE);
				mInited=true;
			} else if(mDel.equals(object)){
				Util.showToast(mResponse.getMsg());
				playBeepSoundAndVibrate(R.raw.code_success);
				// deleteScan drops the deleted rows, so their codes can be scanned again.
				deleteScan();
				changeTextState();
				mDelID="";
				mDelCode="";
				new ActionTask(getActivity()).execute(mData);
			} else if (mSave.equals(object)) {
				Util.showToast("保存成功");
				playBeepSoundAndVibrate(R.raw.code_success);
				if (TextUtils.isEmpty(mResponse.getMsg()))
					isAutoPrint = false;
				else
					isAutoPrint = mResponse.getMsg().contains("autoprint=1");
				new ActionTask(getActivity()).execute(mData);
			}
		} else if (!mSavePrint.equals(object)) {
			if (!TextUtils.isEmpty(mResponse.getInnerMsg())) {
				Util.showToast(mResponse.getInnerMsg());
			} else {
				Util.showToast(mResponse.getMsg());
			}
			if (mDel.equals(object)) {
				changeTextState();
				mDelID="";
				mDelCode="";
			}
		}
	}

	/**
	 * Set after the first successful mData result; stops the print icon and printer setup from
	 * repeating on later loads.
	 */
	private boolean mInited=false;
	@Override
	public String onActionChanges(String... obj) {
		if (obj != null && obj.length > 0) {
			String mType = obj[0];
			// Configuration load: besides the main detail it fetches the edit fields, the linked
			// item menus and the default linked menu, each applied only when its own response
			// succeeds.
			if (mType == mInit) {
				mResponse = mHttpClient.getScandDetail(mModuleId, mKey, mValue,
						mTabId, "1");
				if (mResponse.getSuccess()) {
					mScanDetail = JSON.parseObject("" + mResponse.getData(),
							ScanDetailModel.class);
				}
				// If the detail request fails, mScanDetail keeps its previous value, and isEdit
				// and the templates are taken from that value.
				isEdit = mScanDetail.hasSB();
				mPrintModels = JSON.parseArray(mScanDetail.print,
						PrintModel.class);
				// A null template list is replaced with an empty one so the later size checks
				// work.
				if (mPrintModels == null)
					mPrintModels = new ArrayList<PrintModel>();
				// Each template stores its items as a JSON string; they are parsed into printItems
				// here for printSingle.
				for (PrintModel printModel : mPrintModels) {
					printModel.printItems = (ArrayList<PrintItemModel>) JSONArray
							.parseArray(printModel.items, PrintItemModel.class);
				}
				if (isEdit) {
					BaseResponse fieldsResponse = mHttpClient.getScanDetailEditFields(mModuleId,
							mKey, mValue, mScanDetail.getUnionmenuid());
					if (fieldsResponse.getSuccess()) {
						ScanDetailFieldModel fieldModel = JSONObject.parseObject(
								"" + fieldsResponse.getData(),
								ScanDetailFieldModel.class);
						mParentObject = fieldModel.parent;
						sysList = JSON.parseArray(fieldModel.fields,
								FieldModel.class);
					}
				}
				BaseResponse itemsResponse = mHttpClient.getScanDetailItems(mScanDetail.getUnionmenuid());
				if (itemsResponse.getSuccess()) {				
					mUnionModels = JSON.parseArray("" + itemsResponse.getData(),UnionModel.class);
				}
				BaseResponse defaultResponse = mHttpClient.getDefaultItem(mScanDetail.getUnionmenuid());
				if (defaultResponse.getSuccess()) {				
					mUnionModel = JSON.parseObject("" + defaultResponse.getData(),UnionModel.class);
				}
				return mInit;
			} else if (mType == mData) {
				// Saved rows for the linked menu, filtered by mFilters when a search result has
				// set it.
				mResponse = mHttpClient.getscandetaildata(mScanDetail
						.getUnionmenuid(), mScanDetail.getUnionkey(), mValue,
						mFilters);
				if (mResponse.getSuccess())
					return mData;
				else
					return mDataFault;
			} else if (mType == mSave) {
				mResponse = mHttpClient.saveScanDetail(mModuleId, mKey, mValue,
						mScanDetail.getUnionmenuid(),
						mScanDetail.getScanfield(), mScanDetail.getNumfield(),
						mScanDetail.getAssistnumfield(),
						mScanDetail.getStore(),
						mScanDetail.codeguid,
						mScanData);
				// mSaveFault matches no success branch in onLoaded, so it ends in the failure
				// toast.
				if (mResponse.getSuccess()) 
					return mSave;
				else
					return mSaveFault;
			} else if (mType == mDel) {
				// Strips the trailing comma left by SaveScan, so "A1,B2," becomes "A1,B2".
				if (mDelCode.length() > 0)
					mDelCode = mDelCode.substring(0, mDelCode.length() - 1);
				if (mDelID.length() > 0)
					mDelID = mDelID.substring(0, mDelID.length() - 1);
				mResponse = mHttpClient.delScanDetail(mDelID,
						mScanDetail.getKey(), mDelCode,
						mScanDetail.getUnionmenuid());
				// mDel is returned whatever the outcome; onLoaded tells success from failure
				// through mResponse.
				return mDel;
			}
			 else if (mType == mSavePrint){
				// obj[1] is the scan-field value of the row just printed, posted by printSingle.
				mResponse = mHttpClient.savePrint(mScanDetail.getUnionmenuid(), mValue,obj[1]);
				
				return mSavePrint;
			}
		}
		return null;
	}

	/**
	 * Sets the bottom action to delete when any checked row is not already marked deleted,
	 * otherwise to save; SaveScan later branches on this label text, so label and check state must
	 * stay in step.
	 */
	private void changeTextState() {
		boolean isChecked = false;
		CheckBox cb;
		SmAdd msgmodel;
		for (int i = 0; i < mListBox.size(); i++) {
			cb = mListBox.get(i);
			msgmodel = (SmAdd) cb.getTag();
			if (cb.isChecked()&&null!=msgmodel &&!msgmodel.isDelete)
				isChecked = true;
		}
		// Any check change also resets the select-all button's label.
		if(mDetailSelectButton!=null)
			mDetailSelectButton.setText("全选");
		mSaveText.setText(isChecked ? "删除" : "保存");
		mSaveImageView.setBackgroundResource((isChecked ? R.mipmap.scan_del
				: R.mipmap.scan_save));
	}

	/**
	 * Inflates the layout, reads the arguments, wires listeners and the broadcast receiver, then
	 * starts the configuration load; the arguments bundle must be present or the first getString
	 * fails.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListWiew = inflater.inflate(R.layout.activity_detail_main3,
				container, false);
		minInflater = inflater;
		// mContext stays null when the host is another activity, which stops TagThread at once and
		// skips the reader cleanup in onPause.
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
		shownum = bundle.getString("shownum");
		mScanTitle = (TextView) mListWiew.findViewById(R.id.detail_scan_title);
		mScanContent = (TextView) mListWiew.findViewById(R.id.detail_scan_content);
		mItemContent = (LinearLayout) mListWiew.findViewById(R.id.item_scan_container);
		longClickMenu = mListWiew.findViewById(R.id.long_click_menu);
		mScrollView = (ScrollView) mListWiew.findViewById(R.id.detail_center_scroll);
		// An empty listener makes the menu container clickable, so taps on it stop there.
		mItemContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mListWiew.findViewById(R.id.menu_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						longClickMenu.setVisibility(View.GONE);
					}
				});

		mItemPrintContent = (LinearLayout) mListWiew.findViewById(R.id.item_print_container);
		mPrintMenu = mListWiew.findViewById(R.id.print_click_menu);
		mListWiew.findViewById(R.id.menu_print_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPrintMenu.setVisibility(View.GONE);
					}
				});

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
		mEditOrder = (EditText) mListWiew.findViewById(R.id.detail_edit_order);
		mEditScan = (EditText) mListWiew.findViewById(R.id.detail_edit_scan);
		mEditNum = (EditText) mListWiew.findViewById(R.id.detail_edit_num);
		// A hardware scanner that ends its input with a space or newline triggers processing as
		// soon as that character arrives.
		mEditScan.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s)){
					String str=s.toString();
					if(str.endsWith(" ")||str.endsWith("\n")){
						analysis_scan();
					}
				}
			}
		});
		// Focus starts in the order field; Enter there moves it to the scan field (see onKey).
		mEditOrder.setFocusable(true);
		mEditOrder.requestFocus();
		mEditOrder.setOnKeyListener(this);
		mEditScan.setOnKeyListener(this);
		// Default quantity for each new scan; the duplicate and limit rejections in AddItem reset
		// it back to 1.
		mEditNum.setText("1");

		// The same receiver is registered for the camera result action and for a refresh action
		// ending in mReveiverGuid, which is handed to RightMenuActivity and ListUpdateActivity as
		// reveiverGuid; onDestroyView unregisters it once.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(mScanAction);
		getActivity().registerReceiver(mRefreshBroadcastReceiver, iFilter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast.action.refrash.scrollgrid"+ mReveiverGuid);
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mMainContent = (LinearLayout) mListWiew.findViewById(R.id.detail_center);
		// Starts mInit, whose successful result chains to mData.
		new ActionTask(getActivity()).execute(mInit);
		initDialog();
		return mListWiew;
	}

	/**
	 * Wires the entry panel's buttons: the save-and-close button is offered when not in edit mode
	 * or when a tab id is given; otherwise it is hidden and the main button is relabelled.
	 */
	private void initDialog() {
		addContent = (LinearLayout) mListWiew.findViewById(R.id.item_add_content);
		addContentPanel = mListWiew.findViewById(R.id.add_content);
		closeBtn = mListWiew.findViewById(R.id.dialog_close);
		saveBtn = (Button) mListWiew.findViewById(R.id.dialog_save);
		if (!isEdit || !TextUtils.isEmpty(mTabId)) {
			mListWiew.findViewById(R.id.dialog_save_list).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveData(true);
					addContentPanel.setVisibility(View.GONE);
				}
			});
		} else {
			mListWiew.findViewById(R.id.dialog_save_list).setVisibility(View.GONE);
			saveBtn.setText("保存");
		}
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside edit mode the form values become a scan through analysis_scan; in edit
				// mode the panel stays open and the form is saved as a new item.
				if (!isEdit) {
					addContentPanel.setVisibility(View.GONE);
					String data = Util.GetAddData(getActivity(),
							controlViews);
					analysis_scan(data);
				} else {
					addContentPanel.setVisibility(View.VISIBLE);
					saveData(false);
				}
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addContentPanel.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Rebuilds the form controls from sysList each time, dropping any earlier input.
	 */
	private void showDialog() {
		addContentPanel.setVisibility(View.VISIBLE);
		addContent.removeAllViews();
		controlViews.clear();
		Util.CreateControl(getActivity(), sysList, controlViews, addContent, "", mParentObject);
	}

	/**
	 * Creates an unsaved item with an empty code that carries the form JSON in extend, then saves
	 * through SaveScan; isBack true keeps initView from reopening the form after the reload.
	 */
	private void saveData(boolean isBack) {
		isSaveBack = isBack;
		String json = Util.GetAddData(getActivity(), controlViews);
		guid = UUID.randomUUID().toString();
		SmAdd msgModel = new SmAdd("", "", "", "",
						"0", guid, false);
		msgModel.extend = json;
		mListAdd.add(msgModel);
		// SaveScan saves only while the bottom label reads save; with rows checked it asks about
		// deletion instead.
		SaveScan();
	}

	/**
	 * Adds the code in the scan field with the quantity in mEditNum and the given auxiliary count;
	 * it reads the edit fields directly, so push_view writes them first.
	 */
	public void AddItem(String cnt2, String extend) {

		if (isEdit && TextUtils.isEmpty(mEditScan.getText())) {
			Util.showToast("请输入扫描!");
			return;
		}

		// Duplicates are checked against mListAdd only, unless verifycancel is "1"; rows loaded
		// from the server are not in mListAdd unless they were scanned in this session.
		if (!TextUtils.isEmpty(mEditScan.getText())) {
			String txt = mEditScan.getText() + "";
			String scanfield = txt.endsWith("\n") ? txt.substring(0, txt
					.length() - 1) : txt;
			if (!"1".equals(mScanDetail.verifycancel)) {
				for (int i = 0; i < mListAdd.size(); i++) {
					if (mListAdd.get(i).getCode().equals(scanfield)) {
						Util.showToast("条码重复");
						playBeepSoundAndVibrate(R.raw.code_repeat);
						mEditScan.setText("");
						mEditNum.setText("1");
						return;
					}
				}
			}
		}

		// With a limit of "5" and five items already in mListAdd, 5 < 6 rejects the sixth scan; a
		// limit that does not parse is ignored by the empty catch.
		try {
			if (!TextUtils.isEmpty(mLimitNum))
				if (Double.parseDouble(mLimitNum) < mListAdd.size() + 1) {
					Util.showToast("不能超过规定的条码数");
					mEditScan.setText("");
					playBeepSoundAndVibrate(R.raw.code_outlimit);
					mEditNum.setText("1");
					return;
				}
		} catch (Exception e) {
		}
		
		// The order field text goes in the fourth SmAdd position, the one initView fills with the
		// store value, so it shows in the store column.
		String txtOrder = mEditOrder.getText() + "";
		String uuid = UUID.randomUUID().toString();
		SmAdd msgModel =  new SmAdd(mEditScan.getText() + "",
					mEditNum.getText() + "", cnt2, txtOrder, "0", uuid,
					false);	
		if(extend!=null)
			msgModel.extend=extend;
		// AddItemDetail with save true both shows the row and appends the item to mListAdd.
		AddItemDetail(msgModel, true, "", "");
		// The title count here is the mListAdd size; initView uses the saved row count instead.
		String c = mTip +String.valueOf(mListAdd.size());
		mScanTitle.setText(mScanDetail.getTitle() + c);
		mEditScan.setText("");
		playCounter();
		// With scanautosave set to "1", each accepted scan triggers a save of all unsaved items.
		if (mScanDetail != null && "1".equals(mScanDetail.scanautosave)) {
			mScanData = getScanData();
			if (mScanData != null && mScanData.size() > 0) {
				new ActionTask(getActivity()).execute(mSave);
			} else
				Util.showToast("未发现需要保存的数据");
		}
	}

	/**
	 * Inflates one row for msgm, links the row view and checkbox to it both ways, and appends it;
	 * the row number is its position in mListBox plus one.
	 */
	@SuppressLint("InflateParams")
	public void AddItemDetail(SmAdd msgm, boolean save, String backColor,
			String foreColor) {
		int k = mListBox.size();
		View convertView = minInflater.inflate(R.layout.scan_list_item, null,
				false);
		msgm.setView(convertView);
		// A state of "1" marks the row with the error color; a non-empty backColor set afterwards
		// overrides it.
		if ("1".equals(msgm.getState()))
			convertView.setBackgroundColor(getResources().getColor(
					R.color.scan_error));
		LinearLayout llMainItem = (LinearLayout) convertView
				.findViewById(R.id.ll_main_item);
		llMainItem.setOnClickListener(this);
		llMainItem.setOnLongClickListener(this);
		TextView tvNo = (TextView) convertView.findViewById(R.id.tvNo);
		tvNo.setText(k + 1 + "  ");
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvTitle.setText(msgm.getCode());
		TextView tvCnt = (TextView) convertView.findViewById(R.id.tvCnt);
		tvCnt.setText(msgm.getCnt());
		TextView tvCnt2 = (TextView) convertView.findViewById(R.id.tvCnt2);
		TextView tvStore = (TextView) convertView.findViewById(R.id.tvStore);
		tvStore.setText(msgm.getStore());
		tvCnt2.setText(msgm.getCnt2());
		
		CheckBox cbMsg = (CheckBox) convertView.findViewById(R.id.cbMsg);
		cbMsg.setTag(msgm);
		cbMsg.setVisibility(View.VISIBLE);//单个删除

		cbMsg.setOnCheckedChangeListener(this);
		// shownum "0" hides the auxiliary count column.
		if ("0".equals(shownum))// 是否显示
			tvCnt2.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(backColor))
			convertView.setBackgroundColor(Color.parseColor(backColor));
		if (!TextUtils.isEmpty(foreColor)) {
			tvNo.setTextColor(Color.parseColor(foreColor));
			tvTitle.setTextColor(Color.parseColor(foreColor));
			tvCnt.setTextColor(Color.parseColor(foreColor));
			tvCnt2.setTextColor(Color.parseColor(foreColor));
			tvStore.setTextColor(Color.parseColor(foreColor));
		}
		msgm.setCb(cbMsg);
		llMainItem.setTag(msgm);
		mMainContent.addView(convertView);
		mListBox.add(cbMsg);
		// save false is used for rows held elsewhere, such as server rows and mListAdd items being
		// redrawn, so they are not added twice.
		if (save)
			mListAdd.add(msgm);
	}

	/**
	 * Prints only when saved rows exist; with isSavePrint set, setPrintTemp prints all of them.
	 */
	public void printSaved() {
		if (mScanDetail != null && mDetailArray != null
				&& mDetailArray.size() > 0) {
			setPrintTemp(true);
		}
	}

	/**
	 * Decides what to print: checked saved rows, or all saved rows when isSavePrint is set; with
	 * nothing checked and isSavePrint false it does nothing. One template prints at once; several
	 * show a button per template, and printing starts from its click.
	 */
	@SuppressLint("ResourceAsColor")
	private void setPrintTemp(boolean visible) {
		mItemPrintContent.removeAllViews();
		final JSONArray mPrintArray = getSelectedData();
		boolean isPartial = mPrintArray.size() > 0;
		if (isSavePrint || isPartial) {
			if (mPrintModels.size() > 0 && visible) {
				mPrintMenu.setVisibility(View.VISIBLE);
			}
			final JSONArray printSelectArray = getSelectedData();
			// The flag is captured now because onLoaded resets isSavePrint before a template
			// button can be pressed.
			final boolean savePrint = isSavePrint;
			// A single template skips the menu; the worker thread prints checked rows without the
			// printed-flag check, or all saved rows with it, then reloads the configuration
			// through mInit on the UI thread.
			if (mPrintModels.size() == 1) {
				mPrintMenu.setVisibility(View.GONE);
				final PrintModel printModel = mPrintModels.get(0);
				final boolean partial = isPartial;
				final JSONArray detailArray = mDetailArray;
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (partial) {
							for (int i = 0; i < printSelectArray.size(); i++) {
								if (!printSingle(printModel,
										printSelectArray.getJSONObject(i), true,
										printSelectArray.size()))
									break;
							}
						} else {
							// With nothing selected the saved detail rows are printed, using the
							// saved-print flag check.
							for (int i = 0; i < detailArray.size(); i++) {
								printSingle(printModel, detailArray.getJSONObject(i),
										false, detailArray.size());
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
				for (int i = 0; i < mPrintModels.size(); i++) {
					final PrintModel printModel = mPrintModels.get(i);
					Button btnMenu = new Button(getActivity());
					btnMenu.setTag(printModel);
					btnMenu.setText(printModel.pageTitle);
					btnMenu.setBackgroundResource(R.drawable.button_login);
					btnMenu.setTextColor(getResources().getColor(R.color.login_reg));
					btnMenu.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPrintMenu.setVisibility(View.GONE);
							// All saved rows are printed here with isPartial true, so the
							// printed-flag column is not checked in this path.
							if (savePrint) {
								// Printing pauses after each row, so it runs on its own thread.
								final JSONArray detailArray = mDetailArray;
								new Thread(new Runnable() {
									@Override
									public void run() {
										for (int i1 = 0; i1 < detailArray.size(); i1++) {
											if (!printSingle(printModel, detailArray
													.getJSONObject(i1), true,
													detailArray.size()))
												break;
										}
									}
								}).start();
							} else {
								printSelected(printModel);
							}
							// This reload starts right away, without waiting for the print thread.
							new ActionTask(getActivity()).execute(mInit);
						}
					});
					LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					vlp.setMargins(0, 5, 0, 5);
					btnMenu.setLayoutParams(vlp);
					mItemPrintContent.addView(btnMenu);
				}
			}
		}
	}

	/**
	 * Prints the checked saved rows with the chosen template on a worker thread; more than ten
	 * rows need confirmation first, so 11 rows prompt and 10 print directly.
	 */
	public void printSelected(final PrintModel printModel) {
		final JSONArray mPrintArray = getSelectedData();
		if (mPrintArray.size() > 0) {
			if (mPrintArray.size() > 10) {
				IosAlert.Alert(getActivity(), "打印提示", "确定打印"
						+ mPrintArray.size() + "个条码?", "确定",
						new OnAlertViewClickListener() {
							@Override
							public void OnAlertViewClick() {
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Printing stops at the first row printSingle reports as
										// failed.
										for (int i = 0; i < mPrintArray.size(); i++) {
											if (!printSingle(printModel, mPrintArray
													.getJSONObject(i), true,
													mPrintArray.size()))
												break;
										}
									}
								}).start();
							}
						}, new String[] { "取消" },
						new OnAlertViewClickListener[] { new OnAlertViewClickListener() {
							@Override
							public void OnAlertViewClick() {
							}
						} });
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < mPrintArray.size(); i++) {
							if (!printSingle(printModel, mPrintArray.getJSONObject(i),
									true, mPrintArray.size()))
								break;
						}
					}
				}).start();
			}
		} else {
			Util.showToast("请选择需要打印的数据!");
		}
	}

	/**
	 * Prints one row and returns true only after a successful first print; it runs on worker
	 * threads, so UI work goes through posts, and callers stop their loop on false.
	 */
	public boolean printSingle(PrintModel printModel, JSONObject json,
			boolean isPartial, int count) {
		if (mScanDetail != null && printModel != null
				&& printModel.items != null) {
			try {
				String printflagRow = json
						.getString(mScanDetail.printflagfield);
				String printnumRow = json.getString(mScanDetail.printnumfield);
				boolean ispPrint = false;
				// Outside partial mode a row is printed when its print-flag column is empty or
				// "0"; any other value, such as "1", skips the row and returns false.
				if (!isPartial) {
					if (!TextUtils.isEmpty(printflagRow))
						ispPrint = "0".equals(printflagRow);
					else
						ispPrint = true;
				} else
					ispPrint = true;
				if (ispPrint) {
					PrintItemModel printItem;
					for (int j = 0; j < printModel.printItems.size(); j++) {
						printItem = printModel.printItems.get(j);
						// Each item's text is "label:value" when it has a label and just the value
						// otherwise, so label Code and value A1 give "Code:A1"; fieldType 101
						// always prints the bare value.
						printItem.printtext = printItem.fieldType != 101 ? ((!TextUtils
								.isEmpty(printItem.text) ? printItem.text
								+ ":"
								: "") + json.getString(printItem.fieldname))
								: json.getString(printItem.fieldname);
					}
					// An empty item list is reported as a missing format and stops the caller's
					// loop.
					if (printModel.printItems.size() == 0) {
						showToastOnUi("未设置打印格式!");
						return false;
					}
					if (mPrintUtil.print(printModel, count)) {
						// A print count of 3 prints two more copies, for j = 3 and 2, three in
						// all; a failed copy ends the extra copies but the row still counts as
						// printed.
						if (!TextUtils.isEmpty(printnumRow)
								&& Integer.parseInt(printnumRow) > 1) {// 补打多份
							for (int j = Integer.parseInt(printnumRow); j > 1; j--) {
								if (!mPrintUtil.print(printModel, count))
									break;
							}
						}

						// The printed row's scan-field value is sent with mSavePrint from the UI
						// thread to record the print.
						final String scanfield = json.getString(mScanDetail.getScanfield());
						mListWiew.post(new Runnable() {
							@Override
							public void run() {
								new ActionTask(getActivity()).execute(mSavePrint,
										scanfield);
							}
						});
						// Printing runs on its own thread, so this pause after each row does not
						// block the screen.
						Thread.sleep(1000);
						return true;
					} else
						return false;
				}
			} catch (Exception ex) {
				showToastOnUi("打印数据配置错误!");
			}
		} else
			showToastOnUi("请先配置打印模版!");
		return false;
	}

	/**
	 * Posts through the root view so a toast can be shown from the print threads.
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
	 * Saves or deletes depending on the bottom label set by changeTextState: with the save label
	 * it sends every unsaved item, otherwise it asks for confirmation and deletes the checked
	 * rows.
	 */
	public void SaveScan() {
		String txt = mSaveText.getText() + "";
		if ("保存".equals(txt)) {
			mScanData = getScanData();
			if (mScanData != null && mScanData.size() > 0)
				new ActionTask(getActivity()).execute(mSave);
			else
				Util.showToast("未发现需要保存的数据");
		} else {
					IosAlert.Alert(getActivity(), "删除提示", "确定删除选中条码?",
							"确定", new OnAlertViewClickListener() {
								@Override
								public void OnAlertViewClick() {
									CheckBox cb;
									SmAdd msgModel;
									for (int i = 0; i < mListBox.size(); i++) {
										cb = mListBox.get(i);
										// Saved rows are queued for a server delete by code and
										// primary value; unsaved ones are removed from mListAdd
										// and the list is rebuilt at once.
										if (cb.isChecked()) {
											msgModel = (SmAdd) cb.getTag();
											if (msgModel.isSave) {
												mDelCode+=msgModel.code+ ",";
												mDelID+=msgModel.primaryValue+",";
												msgModel.isDelete=true;
												// Keeps the entry form from reopening when the
												// post-delete reload runs initView.
												isSaveBack=true;
											}
											else {
												msgModel.isDelete=true;
												mListAdd.remove(msgModel);
												changeTextState();
												initView();
											}
										}
									}
									// The server delete runs only when at least one checked row
									// was already saved.
									if(!TextUtils.isEmpty(mDelCode)){
										new ActionTask(getActivity()).execute(mDel);
									}	
								}
							}, new String[] { "取消" },
							new OnAlertViewClickListener[] { new OnAlertViewClickListener() {
								@Override
								public void OnAlertViewClick() {
								}
							} });
		}
	}

	/**
	 * Walks mListAdd backwards so a removal does not shift the items still to visit, removing any
	 * item whose guid matches a checkbox tag marked isDelete; errors are ignored.
	 */
	private void deleteScan() {
		try {
			for(int i=mListAdd.size()-1;i>=0;i--){
				SmAdd smadd= mListAdd.get(i);
				for (CheckBox cb : mListBox) {
					SmAdd delSmAdd = (SmAdd) cb.getTag();
					if(delSmAdd.isDelete && smadd.guid.equals(delSmAdd.guid)){
						mListAdd.remove(smadd);
					}
				}
			}
        } catch (Exception e) {
        }
	}

	/**
	 * Builds the save payload from unsaved items only, keyed by the column names in the
	 * configuration; the form JSON goes under the literal key "extent". An empty result means
	 * there is nothing to save.
	 */
	public JSONArray getScanData() {
		JSONArray mScanData = new JSONArray();
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd scanModel = mListAdd.get(i);
			if (!scanModel.isSave) {
				JSONObject objScan = new JSONObject();
				objScan.put(mScanDetail.getScanfield(), scanModel.getCode());
				objScan.put(mScanDetail.getNumfield(), scanModel.getCnt());
				objScan.put(mScanDetail.getAssistnumfield(), scanModel.getCnt2());
				objScan.put(mScanDetail.getStore(), scanModel.getStore());
				
				objScan.put(mScanDetail.codeguid, scanModel.guid);
				objScan.put("extent",scanModel.extend);
				mScanData.add(objScan);
			}
		}
		return mScanData;
	}

	/**
	 * Returns the saved rows from mDetailArray that match checked checkboxes by codeguid; checked
	 * unsaved items are left out, so the result can be empty even with boxes checked.
	 */
	public JSONArray getSelectedData() {
		JSONArray outArray = new JSONArray();
		CheckBox cb;
		SmAdd msgModel;
		for (int i = 0; i < mListBox.size(); i++) {
			cb = mListBox.get(i);
			if (cb.isChecked()) {
				msgModel = (SmAdd) cb.getTag();
				if (msgModel.isSave) {
					for (int j = 0; j < mDetailArray.size(); j++) {
						JSONObject json = mDetailArray.getJSONObject(j);
						if (json != null
								&& json.getString(mScanDetail.codeguid)
										.equals(msgModel.guid)) {
							outArray.add(json);
							break;
						}
					}
				}
			}
		}
		return outArray;
	}

	/**
	 * Rebuilds the list from the saved rows, then appends unsaved items from mListAdd; the title
	 * shows the saved row count. In edit mode the entry form reopens unless isSaveBack is set.
	 */
	public void initView() {
		if (isEdit && !isSaveBack)
			showDialog();
		mMainContent.removeAllViews();
		mListBox.clear();
		String c = mTip +String.valueOf(mDetailArray.size());
		mScanTitle.setText(mScanDetail.getTitle() + c);
		mScanContent.setText(mScanDetail.getContent());
		mLimitNum = mScanDetail.getLimitnum();
		for (int i = 0; i < mDetailArray.size(); i++) {
			JSONObject json = mDetailArray.getJSONObject(i);
			// Rows lacking the scan or number column are not shown.
			if (!json.containsKey(mScanDetail.getScanfield())
					|| !json.containsKey(mScanDetail.getNumfield()))
				continue;
			String guid = json.getString(mScanDetail.codeguid);
			// An item whose guid appears in the saved rows is marked saved, so getScanData stops
			// sending it.
			for (int j = 0; j < mListAdd.size(); j++) {
				SmAdd model = mListAdd.get(j);
				if (guid != null && guid.equals(model.guid)) {
					model.isSave = true;
				}
			}
			String cnt = json.getString(mScanDetail.getNumfield());
			// A number getPrettyNumber cannot handle keeps its raw text and shows a configuration
			// toast.
			try {
				cnt = Util.getPrettyNumber(cnt);// 测试纯数字
			} catch (Exception ex) {
				Util.showToast("允许扫码数配置错误[请检查列标识3配置].");
			}
			String store = json.getString(mScanDetail.getStore());
			String scanfield = json.getString(mScanDetail.getScanfield());
			// A missing auxiliary value shows as 0.
			Float assistnumfield = 0f;
			try {
				assistnumfield = json.getFloat(mScanDetail.getAssistnumfield());
				if (assistnumfield == null)
					assistnumfield = 0f;
			} catch (Exception ex) {
				Util.showToast("辅助数量字段设置错误[请检查列标识4配置].");
			}
			String banfield = json
					.getString(mScanDetail.getBanfield());
			String backColor = getCondtionColor(json.toString(), 0);
			String foreColor = getCondtionColor(json.toString(), 1);
			// Server rows go in with save false: they are shown but not added to mListAdd.
			SmAdd msgm = new SmAdd(scanfield, cnt, String.valueOf(assistnumfield),
					store, banfield, guid, true);
			// The row's key column is kept as primaryValue for deletion and for opening linked
			// screens.
			msgm.primaryValue=(json.getString(mScanDetail.getKey()));
			AddItemDetail(msgm, false, backColor, foreColor);
		}
		// With verifyUnique "1", unsaved items are dropped instead of shown, and mListAdd is
		// emptied, saved items included.
		if(!"1".equals(mScanDetail.verifyUnique)){
			for (int i = 0; i < mListAdd.size(); i++) {
				SmAdd model = mListAdd.get(i);
				if (!model.isSave) {
					AddItemDetail(model, false, "", "");
				}
			}
		}else
			mListAdd.clear();
		// playCounter speaks the new number of shown rows.
		playCounter();
	}

	/**
	 * Returns the first color rule whose condition evaluates true for the row, backcolor for type
	 * 0 and forcecolor otherwise; later matching rules are ignored, and no match, no rules or any
	 * error give an empty string.
	 */
	private String getCondtionColor(String row, int type) {
		try {
			if (!TextUtils.isEmpty(mScanDetail.colors)) {
				JSONArray m_json = JSONArray.parseArray(mScanDetail.colors);
				boolean isCondtion = false;
				String foreColor = "";
				String backColor = "";
				for (int i = 0; i < m_json.size(); i++) {
					if (!isCondtion) {
						JSONObject json = m_json.getJSONObject(i);
						// The condition text is passed through Util.ReplaceRow with the row JSON
						// and then evaluated by Util.Eval.
						isCondtion = Util.Eval(Util.ReplaceRow(json
								.getString("condition"), row));
						if (isCondtion) {
							foreColor = json.getString("forcecolor");
							backColor = json.getString("backcolor");
						}
					}
				}
				if (isCondtion)
					return type != 0 ? foreColor : backColor;
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * Redraws rows from mListAdd only, numbering them in order; saved items get an invisible
	 * checkbox, and rows get a click handler but no long-click handler.
	 */
	@SuppressLint("InflateParams")
	public void refreshView() {
		mMainContent.removeAllViews();
		mListBox.clear();
		String c = mTip +String.valueOf(mListAdd.size());
		mScanTitle.setText(mScanDetail.getTitle() + c);
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd model = mListAdd.get(i);
			View convertView = minInflater.inflate(R.layout.scan_list_item, null,
					false);
			int k = mListBox.size();
			LinearLayout llMainItem = (LinearLayout) convertView
					.findViewById(R.id.ll_main_item);
			llMainItem.setOnClickListener(this);
			TextView tvNo = (TextView) convertView.findViewById(R.id.tvNo);
			tvNo.setText(k + 1 + "  ");
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvTitle.setText(model.getCode());
			TextView tvCnt = (TextView) convertView.findViewById(R.id.tvCnt);
			tvCnt.setText(model.getCnt());
			TextView tvCnt2 = (TextView) convertView.findViewById(R.id.tvCnt2);
			tvCnt2.setText(model.getCnt2());
			TextView tvStore = (TextView) convertView.findViewById(R.id.tvStore);
			tvStore.setText(model.getStore());
			CheckBox cbMsg = (CheckBox) convertView.findViewById(R.id.cbMsg);
			cbMsg.setTag(model);
			cbMsg.setVisibility(model.isSave()?View.INVISIBLE:View.VISIBLE);
			cbMsg.setOnCheckedChangeListener(this);
			model.setCb(cbMsg);
			llMainItem.setTag(model);
			mMainContent.addView(convertView);
			mListBox.add(cbMsg);
		}
	}


	private UhfReader mReader;
	/**
	 * Polls the RFID reader held by the host activity every mBetween milliseconds while mRunFlag
	 * is true, and hands new codes to push_view on the UI thread.
	 */
	class TagThread extends Thread {

		HashMap<String, String> map;
		private int mBetween = 80;

		public TagThread(int betweenMiniSecond) {
			mBetween = betweenMiniSecond;
		}

		@Override
		public void run() {
			// Without a ScanCardDetailActivity host there is no reader, so the thread ends at
			// once.
			if (mContext == null)
				return;
			while (mRunFlag) {
				final String strEPC;
				String[] strEPCs = mContext.mReader.readTagFromBuffer();
				if (strEPCs != null && strEPCs.length > 0) {
					// The second buffer entry is converted to an EPC code.
					strEPC = mContext.mReader.convertUiiToEPC(strEPCs[1]);
					// Codes already in mListAdd, and empty codes, are skipped.
					if (!hasContainCode(strEPC)) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								push_view(strEPC, null);
							}
						});
					}
				}
				try {
					sleep(mBetween);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				sleep(mBetween);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Enter in the order field moves focus to the scan field; Enter in the scan field processes
	 * the scan. Returning false lets the default key handling go on.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			switch (v.getId()) {
			case R.id.detail_edit_order:
				mEditScan.setFocusable(true);
				mEditScan.requestFocus();
				break;
			case R.id.detail_edit_scan:
				analysis_scan();
				break;
			}
		}
		return false;
	}

	/**
	 * The search screen started with request code 10 returns result code 10 with the filter in
	 * "data"; this switch checks the result code, stores the filter and reloads the rows.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10:
			mFilters = data.getStringExtra("data");
			new ActionTask(getActivity()).execute(mData);
			break;
		}
	}

	/**
	 * Auxiliary count parsed from the last camera result; reset to "0" for each broadcast.
	 */
	private String scanassistnum="0";
	/**
	 * Handles camera scan results and refresh requests from linked screens.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			scanassistnum="0";
			String action = intent.getAction();
			if (mScanAction.equals(action)) {
				Bundle b = intent.getExtras();
				String code = b.getString("code");
				Util.showToast("编码："+code);
				if (!TextUtils.isEmpty(code)) {
					String cnt="1";
					// A code such as "A123&5&2" gives code A123, quantity 5 and auxiliary count 2;
					// without "&" the quantity is 1.
					if(code.contains("&")){
						String[] str=code.split("&");
						if(str.length>1)
							cnt=str[1];
						if(str.length>2)
							scanassistnum=str[2];
						code=str[0];
					}
					mEditScan.setText(code);
					mEditNum.setText(cnt);
					AddItem(scanassistnum,null);
					// After adding, a click on the button passed to setScanButton is performed
					// when one was set.
					if (mDetailScanButton != null) {
						mDetailScanButton.performClick();
					}
				}
			}else if (action.equals("broadcast.action.refrash.scrollgrid"+ mReveiverGuid)) {
				new ActionTask(getActivity()).execute(mData);
			}
		}
	};

	/**
	 * Speaks the current row count digit by digit on a worker thread, 300 ms apart, so 12 plays
	 * n_1 then n_2; skipped when the user setting ScanSoundFlag is "1".
	 */
	private void playCounter() {
		if (!"1".equals(GlobalData.GetUserData(Constants.ScanSoundFlag))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int[] counts = counter;
					char[] strscans = (String.valueOf(mListBox.size()))
							.toCharArray();
					for (char strscan : strscans) {
						int k = Integer.valueOf(String.valueOf(strscan));
						playBeepSoundAndVibrate(counts[k]);
						try {
							Thread.currentThread();
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Plays a raw sound resource once with a new MediaPlayer per call; the player is released when
	 * playback or a seek completes, and an IOException is only logged.
	 */
	private void playBeepSoundAndVibrate(int mid) {
		MediaPlayer player = new MediaPlayer();
		AssetFileDescriptor file = getResources().openRawResourceFd(mid);
		try {
			player.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			player.setOnSeekCompleteListener(this);
			file.close();
			player.prepare();
			player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			player.start();
		} catch (IOException ioe) {
			System.err.println("ScanCardListFragment.playBeepSoundAndVibrate->"
					+ ioe.getMessage());
		}
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				mediaPlayer.release();
			}
		});
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		mediaPlayer.release();
	}

	/**
	 * Opens the camera scanner with mScanAction as its action extra; the receiver registered in
	 * onCreateView listens for that same action.
	 */
	public void openScan() {
		Intent openCameraIntent = new Intent();
		openCameraIntent.setClass(getActivity(), MipcaActivityCapture.class);
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openCameraIntent.putExtra("action", mScanAction);
		openCameraIntent.putExtra("isPlayBeep", false);
		getActivity().startActivity(openCameraIntent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Any checkbox change recomputes the save or delete label.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changeTextState();
	}

	public void setScanButton(Button button) {
		mDetailScanButton = button;
	}
	
	public void setSelectButton(Button button) {
		mDetailSelectButton = button;
	}
	
	/**
	 * Given "全选" it checks every box and returns "反选" if any box has a tag; otherwise it inverts
	 * every box and returns "全选". Each setChecked runs changeTextState, and the label set at the
	 * end overrides it.
	 */
	public String selectAll(String s){
		boolean isChecked = false;
		CheckBox cb;
		if(s.equals("全选")){
			for (int i = 0; i < mListBox.size(); i++) {
				cb =mListBox.get(i);
				cb.setChecked(true);
				SmAdd sb=(SmAdd) cb.getTag();
				if(sb!=null){
					isChecked = true;
				    s="反选";
				}
			}
		}else{
			for (int i = 0; i < mListBox.size(); i++) {
				cb =mListBox.get(i);
				cb.setChecked(!cb.isChecked());				
				// After inverting, isChecked holds the state of the last tagged box, so the label
				// follows that box.
				isChecked = ((SmAdd) cb.getTag()) != null? cb.isChecked():isChecked;
				s="全选";
			}
		}
		mSaveText.setText(isChecked ? "删除" : "保存");
		mSaveImageView.setBackgroundResource((isChecked ? R.mipmap.scan_del
				: R.mipmap.scan_save));
		return s;
	}
	
	public void analysis_scan() {
		analysis_scan(null);
	}
	/**
	 * Takes the scan text, or, when it is empty and form data is given, the value of the field
	 * named by the scan field in that data, then hands both to push_view.
	 */
	public void analysis_scan(String data) {
		String scan = mEditScan.getText() + "";
		// take the scan field value from the "{rowsplit}"/"{split}" encoded form data
		if (TextUtils.isEmpty(scan) && data != null) {
			// For data "code{split}A1{rowsplit}num{split}2" with scan field "code", the rows
			// become code/A1 and num/2 and scan becomes A1; the last matching row wins. split
			// takes a regular expression, and the plain digit tokens avoid the braces in the
			// separators.
			String[] dataDetail = data.replace("{rowsplit}", "9999999").replace(
					"{split}", "8888888").split("9999999");
			if (dataDetail != null)
				for (int i = 0; i < dataDetail.length; i++) {
					String[] dataRow = dataDetail[i].split("8888888");
					if (dataRow != null && dataRow.length > 1
							&& mScanDetail.getScanfield().equals(dataRow[0])) {
						scan = dataRow[1];
					}
				}
		}
		push_view(scan, data);
	}
	
	/**
	 * Linked screen opened by tapping a saved row when its id is above 0; loaded in mInit.
	 */
	private UnionModel mUnionModel;//默认模块
	/**
	 * Linked screens offered in the long-press menu; loaded in mInit.
	 */
	private List<UnionModel> mUnionModels = new ArrayList<UnionModel>();//条码模块
	/**
	 * Form controls built by showDialog and read back by Util.GetAddData.
	 */
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	/**
	 * Trims a code, splits an optional "code&quantity&aux" suffix, writes the results into the
	 * edit fields and calls AddItem, which reads them from there.
	 */
	public void push_view(String code, String rowData) {
		code = code.trim(); // 去空
		if (code.endsWith("\n"))
			code = code.replaceAll("\\n", "");

		if (!TextUtils.isEmpty(code)) {
			String cnt = mEditNum.getText() + "";
			String cnt2="0";
			// With "B7&3", code becomes B7, quantity 3 and auxiliary count 0.
			if(code.contains("&")){
				String[] str=code.split("&");
				if(str.length>1){
					code=str[0];
					cnt=str[1];
				}
				if(str.length>2){
					cnt2=str[2];
				}else
					cnt2="0";
			}
			mEditScan.setText(code);
			mEditNum.setText(cnt);
			AddItem(cnt2,rowData);
		}
	}

	/**
	 * Opens a linked screen for a saved row, using its primaryValue as the link value. A dllname
	 * picks the screen by its lowercased name, and an unknown name shows a toast and opens
	 * nothing; without a dllname, unionMode "0" opens the list view and anything else the card
	 * view.
	 */
	@SuppressLint("DefaultLocale")
	private void openActivity(UnionModel model, SmAdd item) {
		String value = item.primaryValue;
		if (!TextUtils.isEmpty(model.getDllname())) {
			String key = mScanDetail.getKey();
			String dllName = model.getDllname();
			Intent intent;
			if ("lskj.pubmodule.dll".equals(dllName.toLowerCase())) {
				if ("0".equals(model.getUnionMode()))
					intent = new Intent(getActivity(), BaseListViewActivity.class);
				else
					intent = new Intent(getActivity(), BaseCardViewActivity.class);
				intent.putExtra("moduleId", model.getUnionKey());
				intent.putExtra("moduleName", model.getName());
				intent.putExtra("unionKey", key);
				intent.putExtra("unionValue", value);
			} else if ("lskj.pubmoduletd.dll".equals(dllName.toLowerCase())) {
				intent = new Intent(getActivity(), ScanCardDetail2Activity.class);
				intent.putExtra("menumode", model.getUnionMode());
				intent.putExtra("moduleid", mScanDetail.getUnionmenuid());
				intent.putExtra("tabid", "" + model.getId());
				intent.putExtra("modulename",mModuleName);
				intent.putExtra("key", key);
				intent.putExtra("tabname", model.getName());
				intent.putExtra("guid", item.guid);
				intent.putExtra("value", value);
			} else {
				Util.showToast("暂不支持调用此类模版");
				return;
			}
			startActivity(intent);
		} else {
			Intent intent;
			if ("0".equals(model.getUnionMode()))
				intent = new Intent(getActivity(), BaseListViewActivity.class);
			else
				intent = new Intent(getActivity(), BaseCardViewActivity.class);
			intent.putExtra("moduleId", model.getUnionKey());
			intent.putExtra("moduleName", model.getName());
			// Braces are stripped from the union value, so "{id}" becomes "id".
			intent.putExtra("unionKey", model.getUnionValue().replace("{", "").replace("}", ""));
			intent.putExtra("unionValue", value);
			startActivity(intent);
		}
	}

	/**
	 * Reloads the configuration and rows on each resume; on first display this follows the load
	 * started in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		new ActionTask(getActivity()).execute(mInit);
	}


	/**
	 * Stops and frees the host's RFID reader when leaving the screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mContext != null) {
			if (mContext.mReader != null) {
				mContext.mReader.stopInventory();
				mContext.mReader.free();
			}
		}
	}

	/**
	 * Unregisters the receiver registered once in onCreateView for both actions.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Reloads only the saved rows.
	 */
	public void refreshScanData() {
		new ActionTask(getActivity()).execute(mData);
	}

	public void destoryPrint() {
		mPrintUtil.destroy();
	}

	/**
	 * Counts items in mListAdd not yet saved.
	 */
	public int getUnSave() {
		int k = 0;
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd model = mListAdd.get(i);
			if (!model.isSave)
				k += 1;
		}
		return k;
	}

	/**
	 * Dispatches the screen's buttons and row taps.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_image_print:
			setPrintTemp(true);
			break;
		case R.id.detail_image_right:
			// The rights screen gets the first checked saved row; checked unsaved rows do not
			// count.
			JSONArray selected = getSelectedData();
			if (selected != null && selected.size() > 0) {
				JSONObject mRow = selected.getJSONObject(0);
				Intent mIntent = new Intent(getActivity(),
						RightMenuActivity.class);
				mIntent.putExtra("moduleId", mScanDetail.getUnionmenuid());// 调用模版ID
				mIntent.putExtra("reveiverGuid", mReveiverGuid);
				mIntent.putExtra("parmaryKey", mScanDetail.codeguid);
				mIntent.putExtra("rights", mScanDetail.rights);
				mIntent.putExtra("row", mRow.toJSONString());
				startActivity(mIntent);
			} else
				Util.showToast("请先选择一条数据!");
			break;
		case R.id.detail_ll_add:
			// With hasSB the add action opens the entry form; otherwise it processes the scan
			// field.
			if (mScanDetail.hasSB())
				showDialog();
			else
				analysis_scan();
			break;
		case R.id.detail_ll_rfid:
			if (mContext != null) {
				Util.showToast("未实现,请联系研发.");
			}
			break;
		case R.id.detail_ll_save:
			SaveScan();
			break;
			// Opens search with request code 10; its filter comes back through onActivityResult.
			case R.id.detail_image_search://检索
			Intent mIntent = new Intent(getActivity(),SearchInfoActivity.class);
			mIntent.putExtra("moduleId", mScanDetail.getUnionmenuid());
			mIntent.putExtra("moduleName", mScanDetail.detailName);
			mIntent.putExtra("type",7);
			startActivityForResult(mIntent,10);
			break;
		case R.id.ll_main_item:
			// Row taps open the default linked screen for saved rows when one with an id above 0
			// is configured, else the barcode detail screen; unsaved rows only show a toast.
			SmAdd item=(SmAdd)v.getTag();
			if(item.isSave){
				if(mUnionModel!=null&&mUnionModel.getId()>0){
					openActivity(mUnionModel,item);
				}else{
					Intent intent = new Intent(getActivity(),ListUpdateActivity.class);
					intent.putExtra("moduleId",mScanDetail.getUnionmenuid());
					intent.putExtra("parmaryKey", mScanDetail.getKey());
					intent.putExtra("parmaryValue", item.primaryValue);
					intent.putExtra("reveiverGuid", mReveiverGuid);
					intent.putExtra("moduleName", "条码详情");
					intent.putExtra("purview", mScanDetail.getPurview());
					intent.putExtra("baseMenuid", mModuleId);
					intent.putExtra("baseKey", mKey);
					intent.putExtra("baseValue", mValue);
					startActivity(intent);
				}
			}else{
				Util.showToast("请先保存在查看数据");
			}
			break;
		}
	}

	/**
	 * Shows a menu of linked screens plus a detail button for a saved row; nothing opens when no
	 * linked screens were loaded, and unsaved rows get a toast. Returning true consumes the long
	 * press.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onLongClick(View v) {
		// Vibrates for 50 ms as feedback.
		mVibrator.vibrate(50);
		mItemContent.removeAllViews();
		final SmAdd item=(SmAdd)v.getTag();
		
		if(mUnionModels!=null&&mUnionModels.size()>0){
			if(item.isSave){
				longClickMenu.setVisibility(View.VISIBLE);
				for(int i=0;i<mUnionModels.size();i++){
					final UnionModel model=mUnionModels.get(i);
					Button btnMenu = new Button(getActivity());
					btnMenu.setTag(model);
					btnMenu.setText(model.getName());
					btnMenu.setBackgroundResource(R.drawable.button_login);
					btnMenu.setTextColor(getResources().getColor(R.color.login_reg));
					btnMenu.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							longClickMenu.setVisibility(View.GONE);
							final UnionModel model=(UnionModel)v.getTag();
							openActivity(model,item);
						}
					});
					LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					vlp.setMargins(0, 5, 0, 5);
					btnMenu.setLayoutParams(vlp);
					mItemContent.addView(btnMenu);
				}	
				Button btnMenu = new Button(getActivity());
				btnMenu.setText("条码详情");
				btnMenu.setBackgroundResource(R.drawable.button_login);
				btnMenu.setTextColor(getResources().getColor(R.color.login_reg));
				btnMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),ListUpdateActivity.class);
						intent.putExtra("moduleId",mScanDetail.getUnionmenuid());
						intent.putExtra("parmaryKey", mScanDetail.getKey());
						intent.putExtra("parmaryValue", item.primaryValue);
						intent.putExtra("reveiverGuid", mReveiverGuid);
						intent.putExtra("moduleName", "条码详情");
						intent.putExtra("purview", mScanDetail.getPurview());
						startActivity(intent);
						longClickMenu.setVisibility(View.GONE);
					}
				});
				LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				vlp.setMargins(0, 5, 0, 5);
				btnMenu.setLayoutParams(vlp);
				mItemContent.addView(btnMenu);
			}else{
				Util.showToast("请先保存在操作！");
			}
		}	
		return true;
	}
	
	/**
	 * Empty codes count as present, so TagThread ignores empty reads; otherwise a code is present
	 * when an item in mListAdd has the same code.
	 */
	private boolean  hasContainCode(String data){
		if(TextUtils.isEmpty(data))
			return true;
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd model = mListAdd.get(i);
			if(model.getCode().equals(data))
				return true;
		}
		return false;
	}
}
