/*
 * Runs a barcode and RFID scan list for one parent record: it loads a scan configuration and the
 * saved rows from the server, then lets the user add codes, save them, delete checked rows and
 * print them. Input from the keyboard, the Enter key, a camera-scan broadcast, the 2D decoder
 * callback and the RFID TagThread all reach push_view (directly or through analysis_scan), which
 * splits an optional "code&count&assist" string and calls AddItem; AddItem checks for duplicates
 * and the limit and then hands an SmAdd to AddItemDetail, which draws the row. mListAdd holds
 * every row with isSave marking server rows, mListBox holds one checkbox per drawn row, and
 * mDetailArray keeps the last server data. onActionChanges performs the request named by an action
 * key and onLoaded reacts to the key it returns, and a successful mInit load always starts an
 * mData load.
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
import com.zebra.adc.decoder.Barcode2DWithSoft.ScanCallback;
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
import com.welnodor.util.SoundManage.SoundType;
import com.welnodor.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the click, key, checkbox, media-seek and long-click listener for its own views, so
 * each interface method below dispatches on the view or event it receives.
 */
public class ScanCardListFragment extends BaseFragment implements OnClickListener,OnKeyListener,OnCheckedChangeListener,OnSeekCompleteListener,OnLongClickListener {
	/**
	 * Full left and right volume for every prompt sound started by playBeepSoundAndVibrate.
	 */
	private static final float BEEP_VOLUME = 1.00f;
	private View mListWiew, addContentPanel;
	private LayoutInflater minInflater;
	private Spinner mStoreSpinner;
	private CheckBox mCheckBox;
	private Button mDetailScanButton, mDetailSelectButton;
	private ImageView mPrintImageView, mRightImageView, mSaveImageView,mSearchImageView;
	private RelativeLayout mMainAddLayout, mMainRFIDLayout, mMainSaveLayout;
	private TextView mScanTitle, mScanContent, mSaveText, mRFIDText;
	private EditText mEditNum, mEditScan;
	public LinearLayout mMainContent, mItemContent, mItemPrintContent;
	private View longClickMenu, mPrintMenu;
	/**
	 * isEdit mirrors mScanDetail.hasSB() after init; isSaveBack tells onLoaded whether to reopen
	 * the custom form after a save; isAutoPrint and isSavePrint drive printing all saved rows
	 * after a reload.
	 */
	private boolean mInited = false, isEdit = false, isPopupAdd = false,isSaveBack = false,isSavePrint = false,isAutoPrint = false;
	/**
	 * Action keys for onActionChanges and onLoaded; onActionChanges compares them with ==, so
	 * execute must be given these same field values.
	 */
	private final String mInit = "mInit", mSave = "mSave",
			mSaveFault = "mSaveFault", mDel = "mDel", mSavePrint="mSavePrint", mData = "mData";;
	private final String mDataFault = "mDataFault";
	/**
	 * scanassistnum is reset to "0" on every broadcast; rfidprefix, read from user data, filters
	 * RFID EPCs in TagThread, and an empty prefix lets every tag through.
	 */
	private String mModuleId, mModuleName, mKey, mValue, mTabId,guid,rfidprefix,shownum,scanassistnum = "0";
	/**
	 * mDelID and mDelCode collect comma-terminated lists of the saved rows chosen for deletion;
	 * the mDel branch of onActionChanges cuts the last comma before sending them.
	 */
	private String mDelID = "", mDelCode = "", mTip = "  已扫描: ",mParentObject,mLimitNum;
	/**
	 * Both action strings get a random suffix per instance, so the capture screen and child
	 * screens broadcast only to this fragment's receiver.
	 */
	private String mScanAction = UUID.randomUUID().toString(),mReveiverGuid = UUID.randomUUID().toString(),mFilters;
	
	/**
	 * Voice clips indexed by digit, so counter[7] is the clip for 7; playCounter reads a count one
	 * digit at a time.
	 */
	private int[] counter = {R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4,
			R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9};
	private MainHttpClient mHttpClient = new MainHttpClient();
	private BaseResponse mResponse = new BaseResponse();
	private ScanDetailModel mScanDetail = new ScanDetailModel();
	/**
	 * mDetailArray holds the server rows of the last mData load; mScanData holds the unsaved rows
	 * sent by the latest save, which onLoaded later matches by guid.
	 */
	private JSONArray mDetailArray = new JSONArray(), mScanData;
	private LinearLayout addContent;
	private PrintUtil2 mPrintUtil=new PrintUtil2();
	private List<PrintModel> mPrintModels=new ArrayList<PrintModel>();
	/**
	 * One checkbox per drawn row in screen order, each tagged with its SmAdd; selection, numbering
	 * and the spoken count all read this list.
	 */
	public List<CheckBox> mListBox = new ArrayList<CheckBox>();
	public List<SmAdd> mListAdd = new ArrayList<SmAdd>();
	private List<SmAdd> mDelSmAdd;
	/**
	 * EPCs already pushed during the current RFID session; it is cleared when the RFID button is
	 * pressed and on every onLoaded.
	 */
	public List<String> mRfidAddList=new ArrayList<String>();;
	private ScanDeviceHost mContext;
	private List<FieldModel> sysList = new ArrayList<FieldModel>();
	private List<UnionModel> mUnionModels = new ArrayList<UnionModel>();
	private List<MyBaseControl> controlViews = new ArrayList<MyBaseControl>();
	private Vibrator mVibrator;
	private UnionModel mUnionModel;
	/**
	 * mRunFlag is true while either reader runs and keeps TagThread looping; mRunRFIDFlag says
	 * which reader runs; mResumeRFID is set in onPause so onResume can restart RFID.
	 */
	private boolean mRunFlag=false,mRunRFIDFlag=false,mResumeRFID=false;
	private ScrollView mScrollView;
	
	/**
	 * Created while the fragment object is built, so it dispatches on the main thread; TagThread
	 * posts EPC strings here, and each new EPC is pushed with tagType false, the quiet path
	 * without duplicate or limit prompts.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	String epc = msg.obj+""; 
        	if (!mRfidAddList.contains(epc)) {
        		mRfidAddList.add(epc);
				push_view(epc, null, false);
			}
        }  
	};
	
	/**
	 * Called by the 2D decoder once ScanTask registers it; the bytes are decoded with the platform
	 * default charset, a length below 1 is ignored, and a non-empty result plays the success sound
	 * before being pushed.
	 */
	public ScanCallback ScanCallback = new ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] data) {
            Log.i("ErDSoftScanFragment", "onScanComplete() i="+i);
            if (length < 1) {
                return;
            }
            String result = new String(data);
            if (!TextUtils.isEmpty(result)) {
            	// 响一声，普通声音音效
            	SoundManage.PlaySound(getActivity(), SoundType.SUCCESS);
            	push_view(result, null, true);
            }
        }
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the arguments, binds the views, wires the scan box and the receivers, and starts
		// the mInit load; getArguments() must not be null, because its strings are read without a
		// check.
		mListWiew = inflater.inflate(R.layout.activity_detail_main, container,
				false);
		minInflater = inflater;
		// mContext stays null when the host does not implement ScanDeviceHost; the RFID button,
		// ScanTask and TagThread then return early.
		if(getActivity() instanceof ScanDeviceHost) {
			mContext = (ScanDeviceHost) getActivity();
		}
		Bundle data = getArguments();
		mModuleId = data.getString("moduleid");
		mModuleName = data.getString("modulename");
		mKey = data.getString("key");
		mValue = data.getString("value");
		mTabId = data.getString("tabid");
		guid = data.getString("guid");
		rfidprefix = GlobalData.GetUserData("rfidprefix");
		shownum = data.getString("shownum");
		
		mScanTitle = (TextView) mListWiew.findViewById(R.id.detail_scan_title);
		mScanContent = (TextView) mListWiew.findViewById(R.id.detail_scan_content);
		mItemContent = (LinearLayout) mListWiew.findViewById(R.id.item_scan_container);
		longClickMenu = mListWiew.findViewById(R.id.long_click_menu);
		mScrollView = (ScrollView) mListWiew.findViewById(R.id.detail_center_scroll);
		// An empty listener makes the long-click menu container clickable, so taps on it are
		// consumed there.
		mItemContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { }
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
		
		mCheckBox = (CheckBox)mListWiew.findViewById(R.id.cbMsg);
		mMainAddLayout = (RelativeLayout)mListWiew.findViewById(R.id.detail_ll_add);
		mMainRFIDLayout = (RelativeLayout)mListWiew.findViewById(R.id.detail_ll_rfid);
		mMainSaveLayout = (RelativeLayout)mListWiew.findViewById(R.id.detail_ll_save);
		mSaveText = (TextView)mListWiew.findViewById(R.id.detail_text_save);
		mRFIDText = (TextView)mListWiew.findViewById(R.id.detail_text_rfid);
		mSaveImageView = (ImageView)mListWiew.findViewById(R.id.detail_image_save);
		mPrintImageView = (ImageView)mListWiew.findViewById(R.id.detail_image_print);
		mRightImageView = (ImageView)mListWiew.findViewById(R.id.detail_image_right);
		mSearchImageView = (ImageView)mListWiew.findViewById(R.id.detail_image_search);
		mMainAddLayout.setOnClickListener(this);
		mMainRFIDLayout.setOnClickListener(this);
		mMainSaveLayout.setOnClickListener(this);
		mPrintImageView.setOnClickListener(this);
		mRightImageView.setOnClickListener(this);
		mSearchImageView.setOnClickListener(this);
		mStoreSpinner = (Spinner) mListWiew.findViewById(R.id.detail_spinner_store);
		mEditScan = (EditText) mListWiew.findViewById(R.id.detail_edit_scan);
		mEditNum = (EditText) mListWiew.findViewById(R.id.detail_edit_num);
		// Many scanners end their input with a space or newline, so processing starts only when
		// the text ends with one of them, not on every typed character.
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
				if (!TextUtils.isEmpty(s)) {
					String x = s.toString();
					if (x.endsWith(" ") || x.endsWith("\n")) {
						// In popup mode, or when the box is checked, the code opens the add form
						// pre-filled instead of adding the row directly.
						if(mScanDetail.isPopupAdd() || mCheckBox.isChecked()) {
							String mScan = mEditScan.getText()+"";
							if (mScan.endsWith("\n")) {
								mScan = mScan.replaceAll("\\n", "");
							}
							if(!TextUtils.isEmpty(mScan)) {
								String mNum = mEditNum.getText()+"",mAssistNum = "0";
								// "A123&5&2" gives code A123, count 5 and assist count 2; "A123&5"
								// keeps the assist count at "0"; text without "&" uses the count
								// field as typed.
								if(mScan.contains("&")) {
									String[] nStrings=mScan.split("&");
									if(nStrings.length>1) {
										mScan=nStrings[0];
										mNum=nStrings[1];
									}
									if(nStrings.length>2) {
										mAssistNum = nStrings[2];
									}
								}
								JSONObject row = new JSONObject();
								row.put(mScanDetail.getScanfield(), mScan);
								row.put(mScanDetail.getNumfield(), mNum);
								row.put(mScanDetail.getAssistnumfield(), mAssistNum);
								showAddDialog(row.toJSONString());
							}
						} else {
							analysis_scan();
						}
					}
				}
			}
		});
		// 获取焦点
		setEditScanFocusable();
		mEditScan.setOnKeyListener(this);
		mEditNum.setText("1");
		// Both actions go to the same receiver, which is unregistered in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction(mScanAction);
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("broadcast.action.refrash.scrollgrid" + mReveiverGuid);
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter2);
		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mMainContent = (LinearLayout) mListWiew.findViewById(R.id.detail_center);
		new ActionTask(getActivity()).execute(mInit);
		return mListWiew;
	}

	/**
	 * 清除编辑内容焦点
	 */
	private void clearEditScanFocusable() {
		// Making the box unfocusable stops a keyboard-wedge scanner from typing into it while the
		// add panel is open; setEditScanFocusable reverses this.
		mEditScan.clearFocus();
		mEditScan.setFocusable(false);
		mEditScan.setFocusableInTouchMode(false);
	}
	
	private void setFirstEditFocusable() {
	}

	private void clearFirstEditFocusable() {
	}

	/**
	 * 搜寻编辑内容获取焦点
	 */
	private void setEditScanFocusable() {
		mEditScan.setFocusableInTouchMode(true);
		mEditScan.setFocusable(true);
		mEditScan.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Handles the Enter key the same way as the TextWatcher, but strips only one trailing
		// newline; returning false leaves the key to the EditText's own handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if(mScanDetail.isPopupAdd() || mCheckBox.isChecked()) {
				String mScan = mEditScan.getText()+"";
				if (mScan.endsWith("\n")) {
					mScan = mScan.substring(0, mScan.length()-1);
				}
				if(!TextUtils.isEmpty(mScan)) {
					String mNum = mEditNum.getText()+"",mAssistNum = "0";
					if(mScan.contains("&")) {
						String[] nStrings=mScan.split("&");
						if(nStrings.length>1) {
							mScan=nStrings[0];
							mNum=nStrings[1];
						}
						if(nStrings.length>2) {
							mAssistNum = nStrings[2];
						}
					}
					JSONObject row = new JSONObject();
					row.put(mScanDetail.getScanfield(), mScan);
					row.put(mScanDetail.getNumfield(), mNum);
					row.put(mScanDetail.getAssistnumfield(), mAssistNum);
					showAddDialog(row.toJSONString());
				}
			} else {
				analysis_scan();
			}
		}
		// The scan box takes focus again after every key, so the next scan lands there.
		mEditScan.setFocusable(true);
		mEditScan.requestFocus();
		return false;
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The assist count is reset for every broadcast, whichever action it carries.
			scanassistnum = "0";
			String action = intent.getAction();
			if (mScanAction.equals(action)) {
				Bundle bundle = intent.getExtras();
				// The capture screen returns the code under "code"; setting the text also runs the
				// TextWatcher, and the add click then processes it.
				String str = bundle.getString("code");
				Util.showToast("编码："+str);
				if(!TextUtils.isEmpty(str)) {
					mEditScan.setText(str);
					mMainAddLayout.performClick();	
					// In plain add mode the host's scan button, if one was set, is clicked to
					// start the next scan.
					if(!mScanDetail.hasSB() && !mScanDetail.isPopupAdd() && mDetailScanButton!=null) {
						mDetailScanButton.performClick();
					}
				}
			} else if (action.equals("broadcast.action.refrash.scrollgrid"+ mReveiverGuid)) {
				// Child screens send this action after a change, and the data is reloaded without
				// reloading the configuration.
				new ActionTask(getActivity()).execute(mData);
			}
		}
	};
	
	/**
	 * 删除扫描项
	 */
	private void deleteScan() {
		try {
			if (mDelSmAdd == null && mDelSmAdd.size() > 0)return;
			// Walks mListAdd from the end, so removing an element leaves the indexes still to
			// visit unchanged.
			for (int i = mListAdd.size() - 1; i >= 0; i--) {
				SmAdd oSmAdd = mListAdd.get(i);
				for (int j =0; j<=mDelSmAdd.size(); j++) {
					SmAdd dSmAdd = mDelSmAdd.get(j);
					if (oSmAdd.guid.equals(dSmAdd.guid)) {
						mListAdd.remove(oSmAdd);
					}
				}
			}
		} catch (Exception e) { }
	}
	
	/***
	 * 总计
	 */
	private String getAmountTotal() {
		// Sums the count field over the server rows, skipping empty values; "2", "3.5" and "" give
		// "5.5", and a whole sum such as 5 becomes "5.0"; a non-numeric count throws
		// NumberFormatException.
		double amountTotal = 0;
		for (int i=0; i < mDetailArray.size(); i++) {
			String amount = mDetailArray.getJSONObject(i).getString(mScanDetail.getNumfield());
			if (!TextUtils.isEmpty(amount)) {
				amountTotal +=Double.parseDouble(amount);
			}
		}
		return amountTotal + "";
	}
	
	/***
	 * 总计
	 */
	private String getAmountTotal(List<SmAdd> models) {
		// Same sum over the cnt values of the given SmAdd list, used for the title after an add.
		double amountTotal = 0;
		for (int i=0; i < models.size(); i++) {
			String amount = models.get(i).cnt;
			if (!TextUtils.isEmpty(amount)) {
				amountTotal +=Double.parseDouble(amount);
			}
		}
		return amountTotal + "";
	}
	
	/**
	 * 按条件获取颜色, type 为 0 取背景色, 否则取前景色
	 */
	private String getCondtionColor(String row,int type) {
		// colors is a JSON array of objects with condition, forcecolor and backcolor; each
		// condition gets the row substituted by Util.ReplaceRow and is run by Util.Eval, and the
		// first true one wins, so with entries false, true, true the second entry's colors are
		// returned. Any parse or eval error, or no match, returns "".
		try {
			if (!TextUtils.isEmpty(mScanDetail.colors)) {
				JSONArray objects = JSONArray.parseArray(mScanDetail.colors);
				boolean flag = false;
				String color = "";
				String bcolor = "";
				for (int i = 0; i < objects.size(); i++) {
					if (!flag) {
						JSONObject object = objects.getJSONObject(i);
						flag = Util.Eval(Util.ReplaceRow(object.getString("condition"), row));
						if (flag) {
							color = object.getString("forcecolor");
							bcolor = object.getString("backcolor");
						}
					}
				}
				if (flag) {
					if (type == 0) {
						return bcolor;
					}
					return color;
				}
			}
		} catch (Exception e) { }
		return "";
	}
	
	/*
	 * 是否包含条码
	 */
	private boolean hasContainCode(String mBarCode) {
		// An empty code counts as already present; otherwise the code is compared with every row
		// in mListAdd, saved rows included.
		if (TextUtils.isEmpty(mBarCode)) {
			return true;
		}
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd mSmAdd = mListAdd.get(i);
			if (mSmAdd.getCode().equals(mBarCode)) {
				return true;
			}
		}
		return false;
	}

	// 初始化新增界面
	private void initAddDialog() {
		// Sets up the shared add panel for popup adds: the save-list button is hidden, and Save
		// collects the form values and adds them through analysis_scan(row), closing the panel
		// only when Util.GetAddData returned something.
		addContent = (LinearLayout) mListWiew.findViewById(R.id.item_add_content);
		addContentPanel = mListWiew.findViewById(R.id.add_content);
		mListWiew.findViewById(R.id.dialog_save_list).setVisibility(View.GONE);
		Button close = (Button) mListWiew.findViewById(R.id.dialog_close);
		close.setText("关闭");
		Button save = (Button) mListWiew.findViewById(R.id.dialog_save);
		save.setText("保存");
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFirstEditFocusable();
				setEditScanFocusable();
				String mAddData = Util.GetAddData(getActivity(), controlViews);
				if(!TextUtils.isEmpty(mAddData)) {
					analysis_scan(mAddData);
					addContentPanel.setVisibility(View.GONE);
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFirstEditFocusable();
				addContentPanel.setVisibility(View.GONE);
				setEditScanFocusable();
			}
		});
	}
	
	// 初始化界面
	private void initDialog() {
		// Sets up the same panel for custom saves. With isEdit and no tab id, only Save is shown;
		// otherwise save-list saves and closes the panel when saveData succeeds.
		addContent = (LinearLayout) mListWiew.findViewById(R.id.item_add_content);
		addContentPanel = mListWiew.findViewById(R.id.add_content);
		Button close = (Button) mListWiew.findViewById(R.id.dialog_close);
		Button save = (Button) mListWiew.findViewById(R.id.dialog_save);
		if(isEdit && TextUtils.isEmpty(mTabId)) {
			mListWiew.findViewById(R.id.dialog_save_list).setVisibility(View.GONE);
			save.setText("保存");
		} else {
			mListWiew.findViewById(R.id.dialog_save_list).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(saveData(true)) {
						clearFirstEditFocusable();
						addContentPanel.setVisibility(View.GONE);
						setEditScanFocusable();
					}
				}
			});
		}
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without custom save, Save adds the form as a scanned row; with it, the panel
				// stays open and saveData(false) leaves onLoaded to reopen an empty form after the
				// save.
				if(!isEdit) {
					clearFirstEditFocusable();
					String mAddData = Util.GetAddData(getActivity(), controlViews);
					if(!TextUtils.isEmpty(mAddData)) {
						analysis_scan(mAddData);
						addContentPanel.setVisibility(View.GONE);
					}
					setEditScanFocusable();
				} else {
					addContentPanel.setVisibility(View.VISIBLE);
					saveData(false);
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFirstEditFocusable();
				addContentPanel.setVisibility(View.GONE);
				setEditScanFocusable();
			}
		});
	}
	
	/**
	 * 保存自定义新增数据
	 */
	private boolean saveData(boolean isSaveBack) {
		// Stores the flag for onLoaded, then adds an SmAdd with empty code, count "0" and a fresh
		// guid (arguments in the same order as in AddItem) that carries the form data in extend.
		// SaveScan saves it only while the bottom button reads "保存"; otherwise it starts a delete
		// instead.
		this.isSaveBack = isSaveBack;
		String mAddData = Util.GetAddData(getActivity(), controlViews);
		if(!TextUtils.isEmpty(mAddData)) {
			guid = UUID.randomUUID().toString();
			SmAdd mDetail = new SmAdd("", "", "", "", "0", guid, false);
			mDetail.extend = mAddData;
			mListAdd.add(mDetail);
			SaveScan();
			return true;
		}
		return false;
	}
	
	/**
	 * 只有一个打印模版时直接打印, 否则显示打印模版菜单
	 */
	@SuppressLint("ResourceAsColor")
	private void setPrintTemp(boolean init){
		// Does nothing but open printer selection while no printer is connected. Otherwise it
		// prints only when rows are checked or isSavePrint is set: a single template prints at
		// once, and several templates produce a menu with one button per template.
		mItemPrintContent.removeAllViews();
		int selected = getSelectedData().size();
		if(mPrintUtil.isPrinterConnected()) {
			boolean flag = selected>0? true:false;
			if(isSavePrint || flag) {
				// The menu is shown first and hidden again below when there is only one template,
				// so it stays visible only for a choice.
				if(mPrintModels.size()>0 && init) {
					mPrintMenu.setVisibility(View.VISIBLE);
				}
				if(mPrintModels.size()==1) {
					mPrintMenu.setVisibility(View.GONE);
					PrintModel pm=mPrintModels.get(0);
					// 选中的打印
					if(flag) {
						JSONArray mPrintArray=getSelectedData();
						for (int k = 0; k < mPrintArray.size(); k++) {
							// Each checked row gets a clone of the template, and printing stops at
							// the first row that fails.
							boolean status = printSingle((PrintModel)pm.clone(), mPrintArray.getJSONObject(k), true,selected);
							if(!status) {
								break;
							}
						}
					} else { // 保存的全部打印
						// Printing all saved rows passes istag false, so printSingle skips rows
						// whose print flag is set and not "0"; failures do not stop the loop.
						for (int k = 0; k < mDetailArray.size(); k++) {
							printSingle(pm, mDetailArray.getJSONObject(k), false,mDetailArray.size());
						}
					}
					// Reloads the configuration and then the data, so the page shows the state
					// after printing.
					new ActionTask(getActivity()).execute(mInit);
				} else {
					// onLoaded resets isSavePrint right after printSaved returns, so the buttons
					// keep the value from when the menu was built.
					final boolean savePrint = isSavePrint;
					for (int i = 0; i < mPrintModels.size(); i++) {
						final PrintModel printModel= mPrintModels.get(i);
						Button button = new Button(getActivity());
						button.setTag(printModel);
						button.setText(printModel.pageTitle);
						button.setBackgroundResource(R.drawable.button_login);
						button.setTextColor(getResources().getColor(R.color.login_reg));
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mPrintMenu.setVisibility(View.GONE);
								if(savePrint) {
									for (int k = 0; k < mDetailArray.size(); k++) {
										boolean status = printSingle(printModel, mDetailArray.getJSONObject(k), false,mDetailArray.size());
										if(!status) {
											break;
										}
									}
								} else {
									printSelected(printModel);
								}
								new ActionTask(getActivity()).execute(mInit);
							}
						});
						 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						 lp.setMargins(0, 5, 0, 5);
						 button.setLayoutParams(lp);
						 mItemPrintContent.addView(button);
					}
				}
			}
		} else {
			mPrintUtil.selectPrinterOnClick();
		}
	}
	
	// 设置仓库数据
	private void setSpinnerData() {
		// Fills the store spinner once, from the "mc" field of each storedata entry; once it has
		// an adapter, later reloads leave it alone, and parse errors are ignored.
		try {
			if (!TextUtils.isEmpty(mScanDetail.getStoredata()) && mStoreSpinner.getAdapter()==null) {
				JSONArray storeArray = JSONArray.parseArray(mScanDetail.getStoredata());
				List<String> spintitle = new ArrayList<String>();
				for (int i = 0; i < storeArray.size(); i++) {
					spintitle.add(storeArray.getJSONObject(i).getString("mc"));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, spintitle);
				adapter.setDropDownViewResource(R.layout.control_autoedittext_item);
				mStoreSpinner.setAdapter(adapter);
			}
		} catch (Exception e) { }
	}
	
	// 显示添加界面
	private void showAddDialog(final String mAddData) {
		// 去除第一个输入框的焦点
		clearFirstEditFocusable();
		// Builds the add panel on first use, then rebuilds its controls from sysList and the JSON
		// row.
		if (addContentPanel == null) {
			initAddDialog();
		}
		addContentPanel.setVisibility(View.VISIBLE);
		addContent.removeAllViews();
		controlViews.clear();
		Util.CreateControl(getActivity(), sysList, controlViews,addContent, mAddData,mParentObject);
		for (final MyBaseControl myBaseControl : controlViews) {
			FieldModel fModel = myBaseControl.getfModel();
			if(fModel != null && mScanDetail != null){
				// For the control bound to the scan field, Util.SetOtherData fills the related
				// fields from the scanned value on a background thread.
				if (fModel.getFieldname().equals(mScanDetail.getScanfield())) {
					final String cValue = JSONObject.parseObject(mAddData).getString(mScanDetail.getScanfield());
					if (!TextUtils.isEmpty(cValue)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Util.SetOtherData((LinearLayout) myBaseControl.getParent(), myBaseControl, cValue);
							}
						}).start();
					}
				}
			}
		}
		// 清除扫描框焦点
		clearEditScanFocusable();
	}

	// 显示添加界面
	private void showDialog() {
		// 去除第一个输入框的焦点
		clearFirstEditFocusable();
		// Opens the custom-save form with empty data, building the panel through initDialog on
		// first use.
		if (addContentPanel == null) {
			initDialog();
		}
		addContentPanel.setVisibility(View.VISIBLE);
		addContent.removeAllViews();
		controlViews.clear();
		Util.CreateControl(getActivity(), sysList, controlViews, addContent,"",mParentObject);
	}
	
	/***
	 * 添加项
	 */
	public void AddItem(String assistNum, String extend,boolean tagType) {
		// Validates in order: custom-save mode needs a code, a code already in mListAdd is
		// rejected unless verifycancel is "1", and the total may not pass mLimitNum. When tagType
		// is false the rejections are silent except for clearing the fields.
		if (isEdit && TextUtils.isEmpty(mEditScan.getText())) {
			Util.showToast("请输入扫描!");
			return;
		}
		if (!TextUtils.isEmpty(mEditScan.getText())) {
			String mBarcode = mEditScan.getText() + "";
			if (mBarcode.endsWith("\n")) {
				mBarcode = mBarcode.substring(0, mBarcode.length()-1);
			}
			//不能重复扫描
			if(!"1".equals(mScanDetail.verifycancel)) {
				for (int i = 0; i < mListAdd.size(); i++) {
					SmAdd mSmAdd = mListAdd.get(i);
					if (!TextUtils.isEmpty(mBarcode) && mBarcode.equals(mSmAdd.getCode())) {
						if (tagType) {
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
			//不能超过限制
			if(!TextUtils.isEmpty(mLimitNum)) {
				// The limit counts saved and unsaved rows: with mLimitNum "10" and 10 rows, 10 <
				// 11 rejects the add; a non-numeric limit throws and is ignored, so no limit
				// applies.
				if(Double.parseDouble(mLimitNum)<(mListAdd.size()+1)) {
					mEditScan.setText("");
					if (tagType) {
						Util.showToast("不能超过规定的条码数");
						playBeepSoundAndVibrate(R.raw.code_outlimit);
					}
					mEditNum.setText("1");
					return;
				}
			}
		} catch (Exception e) { }
		// The store is the spinner's selected text, or "" when nothing is selected.
		String mStore =mStoreSpinner.getSelectedItem()==null ? "" : mStoreSpinner.getSelectedItem()+"";
		String guid=UUID.randomUUID().toString();
		// Code and count come from the edit fields that push_view filled just before, so callers
		// must set those fields first.
		SmAdd mDetail=new SmAdd(mEditScan.getText()+"", mEditNum.getText()+"", assistNum, mStore, "0", guid,false);
		if (extend != null) {
			mDetail.extend = extend;
		}
		AddItemDetail(mDetail, true,"","");
		// The title counts every row in mListAdd and sums their counts.
		String mTitle=mTip+String.valueOf(mListAdd.size());
		String mContentText="  合计:"+getAmountTotal(mListAdd);
		mScanTitle.setText(mScanDetail.getTitle()+mTitle+mContentText);
		mEditScan.setText("");
		if(tagType) {
			//播放中文语音
			playCounter();
			
			//保存带出凭证
			if(mScanDetail != null && "1".equals(mScanDetail.scanautosave)) {
				mScanData = getScanData();
				if (mScanData != null && mScanData.size() > 0) {
					new ActionTask(getActivity()).execute(mSave);
				} else {
					Util.showToast("未发现需要保存的数据");
				}
			}
		} else {
			// The quiet path, used for RFID tags, plays sound 1 through the host.
			mContext.playSound(1);
		}
	}

	/**
	 * 播放提示声音
	 */
	private void playBeepSoundAndVibrate(int audio_data_id) {
		// Plays one raw clip on a new MediaPlayer; it does not vibrate. The descriptor is closed
		// once the data source is set, and the player releases itself on completion.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		// 获取扫描播放声音的资源ID
		AssetFileDescriptor file = getResources().openRawResourceFd(audio_data_id);
		try {
			// 设置声音
			mMediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
			// 准备播放声音
			mMediaPlayer.setOnSeekCompleteListener(this);
			file.close();
			mMediaPlayer.prepare();
			mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			// 播放声音
			mMediaPlayer.start();
		} catch (IOException e) {
			System.err.println("ScanCardListFragment.playBeepSoundAndVibrate->"+ e.getMessage());
		}
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	/***
	 * 播放声音
	 */
	private void playCounter() {
		// Unless the user's ScanSoundFlag is "1", speaks the number of drawn rows one digit at a
		// time on a background thread: 12 rows play the clip for 1, then the clip for 2.
		if(!"1".equals(GlobalData.GetUserData(Constants.ScanSoundFlag))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String num = String.valueOf(mListBox.size());
						char[] chars = num.toCharArray();
						for (char c : chars) {
							int number = Integer.valueOf(String.valueOf(c));
							playBeepSoundAndVibrate(counter[number]);
						}
					} catch (Exception e) { }
				}
			}).start();
		}
	}
	
	/***
	 * 添加一行扫描项到列表
	 */
	@SuppressLint({ "InflateParams"})
	public void AddItemDetail(SmAdd mScanView, boolean addList, String bcolor,String color) {
		// The row number is the checkbox count before this row plus one, so the rows run 1, 2, 3
		// in drawing order.
		int mListBoxLenth = mListBox.size();
		final View addView = minInflater.inflate(R.layout.scan_list_item, null,false);
		mScanView.setView(addView);
		// State "1" marks the row with the error background, which a condition color below can
		// still replace.
		if ("1".equals(mScanView.getState())) {
			addView.setBackgroundColor(getResources().getColor(R.color.scan_error));
		}
		LinearLayout llMainItem = (LinearLayout) addView.findViewById(R.id.ll_main_item);
		llMainItem.setOnClickListener(this);
		llMainItem.setOnLongClickListener(this);
		TextView code = (TextView) addView.findViewById(R.id.tvNo);
		mListBoxLenth += 1;
		code.setText(mListBoxLenth+"  ");
		TextView mViewScan = (TextView) addView.findViewById(R.id.tvTitle);
		mViewScan.setText(mScanView.getCode());
		TextView mViewNum = (TextView) addView.findViewById(R.id.tvCnt);
		mViewNum.setText(mScanView.getCnt());
		TextView mViewAssistNum = (TextView) addView.findViewById(R.id.tvCnt2);
		TextView mViewStore = (TextView) addView.findViewById(R.id.tvStore);
		mViewStore.setText(mScanView.getStore());
		mViewAssistNum.setText(mScanView.getCnt2());
		// 初始化按钮
		CheckBox mItemBox = (CheckBox) addView.findViewById(R.id.cbMsg);
		// The same SmAdd is the tag of the checkbox and of the row layout, which is how onClick,
		// onLongClick, getSelectedData and SaveScan find it.
		mItemBox.setTag(mScanView);
		mItemBox.setVisibility(View.VISIBLE);
		mItemBox.setOnCheckedChangeListener(this);
		if("0".equals(shownum)) {
			mViewAssistNum.setVisibility(View.GONE);
		}
		// Condition colors go through Color.parseColor, which throws IllegalArgumentException for
		// a string it cannot parse.
		if (!TextUtils.isEmpty(bcolor)) {
			addView.setBackgroundColor(Color.parseColor(bcolor));
		}
		if (!TextUtils.isEmpty(color)) {
			code.setTextColor(Color.parseColor(color));
			mViewScan.setTextColor(Color.parseColor(color));
			mViewNum.setTextColor(Color.parseColor(color));
			mViewAssistNum.setTextColor(Color.parseColor(color));
			mViewStore.setTextColor(Color.parseColor(color));
		}
		mScanView.setCb(mItemBox);
		llMainItem.setTag(mScanView);
		mMainContent.addView(addView);
		mListBox.add(mItemBox);
		// initView redraws the unsaved rows with addList false, so they are not added to mListAdd
		// a second time.
		if (addList) {
			mListAdd.add(mScanView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_ll_add: // 添加
			// While a reader runs, the actions that change rows are blocked behind this toast.
			if(mRunFlag) {
				Util.showToast("请先关闭RFID后再操作！");
				return;
			}
			// With custom save configured, the add button opens the full form instead of reading
			// the scan box.
			if (mScanDetail.hasSB()) { // 自定义保存
				showDialog();
			} else {
				// 判断是否是弹出框
				if(mScanDetail.isPopupAdd() || mCheckBox.isChecked()) { //弹出框添加
					String mScan = mEditScan.getText()+"";
					if (mScan.endsWith("\n")) {
						mScan = mScan.substring(0, mScan.length()-1);
					}
					if(!TextUtils.isEmpty(mScan)) {
						String mNum = mEditNum.getText()+"",mAssistNum = "0";
						if(mScan.contains("&")) {
							String[] nStrings=mScan.split("&");
							if(nStrings.length>1) {
								mScan=nStrings[0];
								mNum=nStrings[1];
							}
							if(nStrings.length>2) {
								mAssistNum = nStrings[2];
							}
						}
						JSONObject row = new JSONObject();
						row.put(mScanDetail.getScanfield(), mScan);
						row.put(mScanDetail.getNumfield(), mNum);
						row.put(mScanDetail.getAssistnumfield(), mAssistNum);
						showAddDialog(row.toJSONString());
					}
				} else { // 正常添加
					analysis_scan();
				}
			}
			break;
		case R.id.detail_ll_save: // 保存
			if(mRunFlag) {
				Util.showToast("请先关闭RFID后再操作！");
				return;
			}
			SaveScan();
			break;
		case R.id.detail_ll_rfid: //RFID
			if(mContext == null) return;
			// The label "开启" (start) means no reader is running. The alert picks RFID or QR
			// scanning and asks the host to start it; StartRFID and StartScan then set mRunFlag on
			// success.
			mRfidAddList.clear();
			String title = mRFIDText.getText()+"";
			if ("开启".equals(title)) {
				IosAlert.Alert(getActivity(), "系统提示", "请选择扫码方式?", "RFID扫描", new OnAlertViewClickListener() {
					@Override
					public void OnAlertViewClick() {
						if (!mRunFlag) {
							mRunRFIDFlag = true;
							mContext.InitRFIDTask();
						}
					}
				}, new String[]{"二维码扫描"}, new OnAlertViewClickListener[]{new OnAlertViewClickListener() {
					@Override
					public void OnAlertViewClick() {
						if (!mRunFlag) {
							mRunRFIDFlag = false;
							mContext.InitBarCodeTask();
						}
					}
				}});
			} else {
				// Stopping RFID ends the inventory, frees the reader and ends TagThread by
				// clearing mRunFlag; stopping QR closes the barcode reader.
				if (mRunFlag) {
					if(mRunRFIDFlag) {
						mContext.reader().stopInventory();
						mContext.reader().free();
						mRunFlag=false;
						mRFIDText.setText("开启");
						Util.showToast("RFID扫描已关闭.");
					} else {
						mContext.barcodeReader().close();
						mRunFlag=false;
						mRFIDText.setText("开启");
						Util.showToast("二维码扫描已关闭.");
					}
				}
			}
			break;
		case R.id.detail_image_print: // 打印
			if(mRunFlag) {
				Util.showToast("请先关闭RFID后再操作！");
				return;
			}
			setPrintTemp(true);
			break;
		case R.id.detail_image_right: // 更多
			if(mRunFlag) {
				Util.showToast("请先关闭RFID后再操作！");
				return;
			}
			// The menu screen gets only the first checked saved row, with the receiver suffix so
			// it can ask for a reload.
			JSONArray mPrintArray=getSelectedData();
			if (mPrintArray != null && mPrintArray.size() >0) {
				JSONObject row=mPrintArray.getJSONObject(0);
				Intent intent = new Intent(getActivity(),RightMenuActivity.class);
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
		case R.id.ll_main_item:
			if(mRunFlag) {
				Util.showToast("请先关闭RFID后再操作！");
				return;
			}
			SmAdd curAdd = (SmAdd) v.getTag();
			// Only saved rows open: the default union model is used when its id is positive,
			// otherwise the row's detail screen opens with the base record ids.
			if (curAdd.isSave == true) {
				if(mUnionModel != null && mUnionModel.getId()>0) {
					openActivity(mUnionModel, curAdd);
				} else { 
					Intent intent = new Intent(getActivity(),ListUpdateActivity.class);
					intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
					intent.putExtra("parmaryKey", mScanDetail.getKey());
					intent.putExtra("reveiverGuid", mReveiverGuid);
					intent.putExtra("parmaryValue", curAdd.primaryValue);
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
		case R.id.detail_image_search:
			// The search screen's result is handled in onActivityResult, which reloads with the
			// filters it returns.
			Intent intent = new Intent(getActivity(), SearchInfoActivity.class);
			intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
			intent.putExtra("moduleName", mScanDetail.detailName);
			intent.putExtra("type", 7);
			startActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * 条形码扫描
	 */
	public void ScanTask() {
		// Starts a decode and registers the callback; results arrive in ScanCallback.
		if(mContext != null && mContext.barcodeReader() != null) {
			mContext.barcodeReader().scan();
			mContext.barcodeReader().setScanCallback(ScanCallback);
		}
	}
	
	/**
	 * 初始化RFID
	 */
	public void StartRFID(boolean success) {
		// mRunFlag is set before TagThread starts, because the thread loops only while the flag is
		// true.
		if (success) {
			mContext.reader().startInventory_BankPtrCnt(0, 0, 3, 0, 4);
			mContext.reader().setPower(30);
			mRunFlag=true;
			mRFIDText.setText("关闭");
			new TagThread().start();
			Util.showToast("RFID扫描开启成功.");
		} else {
			Util.showToast("RFID扫描开启失败,请稍后重试...");
		}
	}
	
	/**
	 * 初始化二维码扫描
	 */
	public void StartScan(boolean success) {
		if (success) {
			mRunFlag=true;
			mRFIDText.setText("关闭");
			Util.showToast("二维码扫描开启成功.");
		} else {
			Util.showToast("二维码扫描开启失败,请稍后重试...");
		}
	}
	/**
	 * 获取选中数据
	 */
	public JSONArray getSelectedData() {
		// Keeps the checked rows that are saved and maps each one back to its server JSON by
		// matching its guid against the codeguid field; checked unsaved rows are skipped and the
		// order follows the screen.
		JSONArray mScanArray = new JSONArray();
		for (int i = 0; i < mListBox.size(); i++) {
			CheckBox checkBox = mListBox.get(i);
			if (checkBox.isChecked()) {
				SmAdd oSmAdd = (SmAdd) checkBox.getTag();
				if(oSmAdd.isSave) {
					for (int k = 0; k < mDetailArray.size(); k++) {
						JSONObject mOject=mDetailArray.getJSONObject(k);
						if(mOject != null && mOject.getString(mScanDetail.codeguid).equals(oSmAdd.guid)) {
							mScanArray.add(mOject);
							break;
						}
					}
				}
			}
		}
		return mScanArray;
	}

	public void printSaved() {
		// Prints only when saved rows exist; with a single template, setPrintTemp prints them at
		// once.
		if (mScanDetail != null && mDetailArray!=null && mDetailArray.size()>0) {
			setPrintTemp(true);
		}
	}
	
	/**
	 * More than 10 rows ask for confirmation first: 12 checked rows show "确定打印12个条码?" (print 12
	 * codes?), while 10 print at once. Printing stops at the first failure.
	 */
	public void printSelected(final PrintModel printModel) {
		final JSONArray mPrintArray = getSelectedData();
		final int size = mPrintArray.size();
		if (mPrintArray.size() > 0) {
			if(mPrintArray.size()>10) {
				IosAlert.Alert(getActivity(), "打印提示", "确定打印"+mPrintArray.size()+"个条码?", "确定", new OnAlertViewClickListener() {
					@Override
					public void OnAlertViewClick() {
						for (int k = 0; k < mPrintArray.size(); k++) {
							boolean status = printSingle(printModel, mPrintArray.getJSONObject(k), true,size);
							if(!status) {
								break;
							}
						}
					}
				}, new String[]{"取消"}, new OnAlertViewClickListener[]{new OnAlertViewClickListener() {
					@Override
					public void OnAlertViewClick() {
					}
				}});
			} else {
				for (int k = 0; k < mPrintArray.size(); k++) {
					boolean status = printSingle(printModel, mPrintArray.getJSONObject(k), true,size);
					if(!status) {
						break;
					}
				}
			}
		} else {
			Util.showToast("请选择需要打印的数据!");
		}
	}

	/**
	 * 打印每一条数据
	 */
	public boolean printSingle(PrintModel printModel,JSONObject mCurrentObject,boolean istag,int size) {
		if (mScanDetail != null && printModel!=null && printModel.items != null) {
			try {
				String flag=mCurrentObject.getString(mScanDetail.printflagfield);
				String number=mCurrentObject.getString(mScanDetail.printnumfield);
				if(!istag) {
					if(TextUtils.isEmpty(flag)) {
						istag=true;
					} else {
						istag=("0".equals(flag))?true:false;
					}
				}
				if(istag) {
					for (int i=0;i < printModel.printItems.size();i++) {
						PrintItemModel printItemModel=printModel.printItems.get(i);
						printItemModel.printtext = printItemModel.fieldType== 101? mCurrentObject.getString(printItemModel.fieldname): (TextUtils.isEmpty(printItemModel.text)? "" : printItemModel.text+":") +mCurrentObject.getString(printItemModel.fieldname);
					}
					// An empty item list only shows a toast; the template is still sent to the
					// printer.
					if(printModel.printItems.size() == 0) {
						Util.showToast("未设置打印格式!");
					}
					if(mPrintUtil.print(printModel,size)) {
						if(!TextUtils.isEmpty(number) && Integer.parseInt(number)>1) {
							int copies=Integer.parseInt(number);
							while (copies>1) {
								boolean status=mPrintUtil.print(printModel,size);
								if(!status) {
									break;
								}
								copies--;
							}
						}
						String value=mCurrentObject.getString(mScanDetail.getScanfield());
						new ActionTask(getActivity()).execute(mSavePrint,value);
						return true;
					} else {
						return false;
					} 
				}
			} catch (Exception e) {
				Util.showToast("打印数据配置错误!");
			}
		} else {
			Util.showToast("请先配置打印模版!");
		}
		return false;
	}
	
	/**
	 * 释放打印资源
	 */
	public void destoryPrint() {
		mPrintUtil.destroy();
	}
	
	
	/**
	 * 获取没有保存的数据
	 */
	public JSONArray getScanData() {
		// Turns every unsaved row into JSON keyed by the configured field names. The guid goes
		// under codeguid, which initView and the save result use to mark the row saved, and the
		// extend data goes under "extent".
		JSONArray mScanArray = new JSONArray();
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd mSmAdd = mListAdd.get(i);
			if (!mSmAdd.isSave) {
				JSONObject mItemAdd = new JSONObject();
				mItemAdd.put(mScanDetail.getScanfield(), mSmAdd.getCode());
				mItemAdd.put(mScanDetail.getNumfield(), mSmAdd.getCnt());
				mItemAdd.put(mScanDetail.getAssistnumfield(), mSmAdd.getCnt2());
				mItemAdd.put(mScanDetail.getStore(), mSmAdd.getStore());
				mItemAdd.put(mScanDetail.codeguid, mSmAdd.guid);
				mItemAdd.put("extent", mSmAdd.extend);
				mScanArray.add(mItemAdd);
			}
		}
		return mScanArray;
	}

	/**
	 * 未保存数据的条数
	 */
	public int getUnSave() {
		int count = 0;
		for (int i = 0; i < mListAdd.size(); i++) {
			if (!mListAdd.get(i).isSave) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 保存数据
	 */
	public void SaveScan() {
		// The bottom button's label picks the action: "保存" (save) sends the unsaved rows, and
		// anything else asks to delete the checked rows.
		if ("保存".equals(mSaveText.getText()+"")) {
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
					// Iterates mListBox, not mListAdd, so removing unsaved rows from mListAdd here
					// does not disturb the loop.
					for (int i = 0; i < mListBox.size(); i++) {
						CheckBox mItemBox = mListBox.get(i);
						if (mItemBox.isChecked()) {
							SmAdd mSmAdd = (SmAdd) mItemBox.getTag();
							// Saved rows are only queued for the server delete; unsaved rows are
							// dropped at once, and initView then redraws without them.
							if (mSmAdd.isSave == true) {
								mDelCode += mSmAdd.code + ",";
								mDelID += mSmAdd.primaryValue + ",";
								mSmAdd.isDelete = true;
								isSaveBack = true;
							} else {
								mSmAdd.isDelete = true;
								mListAdd.remove(mSmAdd);
							}
						}
					}
					changeTextState();
					initView();
					// The server is called only when at least one saved row was chosen.
					if (!TextUtils.isEmpty(mDelCode)) {
						new ActionTask(getActivity()).execute(mDel);
					}
				}
			}, new String[]{ "取消" }, new OnAlertViewClickListener[]{ new OnAlertViewClickListener() {
				@Override
				public void OnAlertViewClick() {
				}
			}});
		}
	}

	/**
	 * 改变底部文字状态
	 */
	private void changeTextState() {
		// Switches the bottom button to delete while any checked row is not already deleted, and
		// to save otherwise; the host's select button is reset to "全选" (select all) each time.
		boolean isDelete = false;
		for (int i = 0; i < mListBox.size(); i++) {
			CheckBox mBox = mListBox.get(i);
			SmAdd mSmAdd = (SmAdd) mBox.getTag();
			if (mBox.isChecked() && mSmAdd!=null && !mSmAdd.isDelete) {
				isDelete = true;
			}
		}
		if(mDetailSelectButton != null) {
			mDetailSelectButton.setText("全选");
		}
		mSaveText.setText(isDelete ? "删除" : "保存");
		mSaveImageView.setBackgroundResource(isDelete ? R.mipmap.scan_del : R.mipmap.scan_save);
	}

	/**
	 * 添加数据
	 */
	public void analysis_scan() {
        // Adds from the scan box alone; any exception while adding is swallowed, and the box takes
        // focus again either way.
        try {
    		analysis_scan(null);
        } catch (Exception e) {
        } finally {
			mEditScan.setFocusable(true);
			mEditScan.requestFocus();
        }
	}

	/**
	 * row has the form "field{split}value{rowsplit}field{split}value". The markers are replaced by
	 * digit runs and split on, so when the box is empty the code comes from the scan field's
	 * entry: "code{split}A1{rowsplit}qty{split}3" with scan field "code" gives A1.
	 */
	public void analysis_scan(String row) {
		String mBarcode = mEditScan.getText()+"";
		// 如果为空串，并且是弹出框条码
		if(TextUtils.isEmpty(mBarcode)) {
			String strr = row.replace("{rowsplit}", "9999999").replace("{split}", "8888888");
			String[] strings = strr.split("9999999");
			if (strings != null) {
				for (int j = 0; j < strings.length; j++) {
					String string = strings[j];
					String[] str = string.split("8888888");
					if (str != null && str.length > 1 && mScanDetail.getScanfield().equals(str[0])) {
						mBarcode = str[1];
					}
				}
			}
		}
		push_view(mBarcode,row, true);
	}

	/**
	 * Trimming removes the trailing newline, then "&" splits count and assist count as in the
	 * watcher. A count in row under the count field overrides both, so "A1&2" with row
	 * "qty{split}5" and count field "qty" adds A1 with count 5. The fields are filled because
	 * AddItem reads them back.
	 */
	public void push_view(String mBarCode,String mRow,boolean tagType) {
		String mViewScanString = mBarCode.trim();
		if (mViewScanString.endsWith("\n")) {
			mViewScanString = mViewScanString.substring(0, mViewScanString.length()-1);
		}
		if (!TextUtils.isEmpty(mViewScanString)) {
			String mNum=mEditNum.getText()+"",mAssistNum = "0";
			if(mViewScanString.contains("&")) {
				String[] nStrings=mViewScanString.split("&");
				if(nStrings.length>1) {
					mViewScanString=nStrings[0];
					mNum=nStrings[1];
				}
				if(nStrings.length>2) {
					mAssistNum = nStrings[2];
				}
			}
			if (!TextUtils.isEmpty(mRow)) {
				String strr = mRow.replace("{rowsplit}", "9999999").replace("{split}", "8888888");
				String[] strings = strr.split("9999999");
				if (strings != null) {
					for (int j = 0; j < strings.length; j++) {
						String string = strings[j];
						String[] str = string.split("8888888");
						if (str != null && str.length > 1 && mScanDetail.getNumfield().equals(str[0])) {
							mNum = str[1];
						}
					}
				}
			}
			mEditScan.setText(mViewScanString);
			mEditNum.setText(mNum);
			AddItem(mAssistNum,mRow,tagType);
		}
	}

	/***
	 * 初始化数据
	 */
	public void initView() {
		// Rebuilds the list from mDetailArray and then redraws the unsaved rows after it, so saved
		// rows come first.
		mMainContent.removeAllViews();
		mListBox.clear();
		// The server rows of the last load are added again below.
		for (int i = mListAdd.size() - 1; i >= 0; i--) {
			if (mListAdd.get(i).isSave) {
				mListAdd.remove(i);
			}
		}
		// The header counts and totals only the server rows.
		String mTitle=mTip+String.valueOf(mDetailArray.size());
		String mContentText="  合计:"+getAmountTotal();
		mScanTitle.setText(mScanDetail.getTitle()+mTitle+mContentText);
		mScanContent.setText(mScanDetail.getContent());
		mLimitNum=mScanDetail.getLimitnum();
		setSpinnerData();
		for (int i = 0; i < mDetailArray.size(); i++) {
			JSONObject rowObject = mDetailArray.getJSONObject(i);
			String guid = rowObject.getString(mScanDetail.codeguid);
			// An unsaved row whose guid now appears in the server data is flagged saved, so it is
			// not drawn twice below.
			for (int k = 0; k < mListAdd.size(); k++) {
				SmAdd mListSmAdd= mListAdd.get(k);
				if (guid != null && guid.equals(mListSmAdd.guid)) {
					mListSmAdd.isSave = true;
				}
			}
			// 尝试去0
			String mCount = rowObject.getString(mScanDetail.getNumfield());
			try {
				mCount = Util.getPrettyNumber(mCount);
			} catch (Exception e) {
				Util.showToast("允许扫码数配置错误[请检查列标识3配置].");
			}
			// An empty count shows as "0".
			mCount = TextUtils.isEmpty(mCount) ? "0" : mCount;
			String mStoreData = rowObject.getString(mScanDetail.getStore());
			String mBarCode = rowObject.getString(mScanDetail.getScanfield());
			Float assisitNum=0f;
			try {
				// The assist count is read as a float, so 2 is shown as "2.0"; a missing value
				// gives 0.
				assisitNum=rowObject.getFloat(mScanDetail.getAssistnumfield());
				if(assisitNum==null)assisitNum=0f;
			} catch (Exception e) {  
				Util.showToast("辅助数量字段设置错误[请检查列标识4配置].");
			}
			String mViewBan = rowObject.getString(mScanDetail.getBanfield());
			String backColor = getCondtionColor(rowObject.toString(), 0);
			String foreColor = getCondtionColor(rowObject.toString(), 1);
			SmAdd mSmAdd = new SmAdd(mBarCode, mCount, String.valueOf(assisitNum), mStoreData, mViewBan,guid, true);
			mSmAdd.primaryValue =rowObject.getString(mScanDetail.getKey());
			AddItemDetail(mSmAdd, true,backColor,foreColor);
		}
		// With verifyUnique "1", the unsaved rows are not redrawn and mListAdd is cleared
		// completely, while the views already drawn stay in mMainContent and mListBox.
		if(!"1".equals(mScanDetail.verifyUnique)) {
			for (int i = 0; i < mListAdd.size(); i++) {
				SmAdd mListSmAdd = mListAdd.get(i);
				if (!mListSmAdd.isSave) {
					AddItemDetail(mListSmAdd, false,"","");
				}
			}
		} else {
			mListAdd.clear();
		}
		playCounter();
	}

	/**
	 * Returns the key that onLoaded reacts to, or null for an unknown one; onLoaded also checks
	 * mResponse.getSuccess(), so mInit is returned even when the first request fails.
	 */
	@Override
	public String onActionChanges(String... params) {
		if (params != null && params.length > 0) {
			String mAction = params[0];
			if (mAction == mInit) {
				// On success, three more requests load the edit fields, the union items and the
				// default union item; each one that fails leaves its earlier value in place.
				mResponse = mHttpClient.getScandDetail(mModuleId, mKey, mValue,mTabId,"1");
				if (mResponse.getSuccess()) {
					mScanDetail = JSON.parseObject(mResponse.getData()+"",ScanDetailModel.class);
					isEdit = mScanDetail.hasSB();
					isPopupAdd = mScanDetail.isPopupAdd();
					if(!TextUtils.isEmpty(mScanDetail.print) && mScanDetail.print != "[]") {
						// Each template's items JSON is parsed into printItems, which printSingle
						// fills in before printing.
						mPrintModels=JSON.parseArray(mScanDetail.print, PrintModel.class);
						if(mPrintModels != null && mPrintModels.size()>0) {
							for (PrintModel printModel : mPrintModels) {
								printModel.printItems= (ArrayList<PrintItemModel>) JSONArray.parseArray(printModel.items, PrintItemModel.class);
							}
						}
					}
					BaseResponse mBaseResponse = mHttpClient.getScanDetailEditFields(mModuleId, mKey, mValue,mScanDetail.getUnionmenuid());
					if (mBaseResponse.getSuccess()) {
						ScanDetailFieldModel fieldModel = JSONObject.parseObject(mBaseResponse.getData() + "",ScanDetailFieldModel.class);
						mParentObject = fieldModel.parent;
						sysList = JSON.parseArray(fieldModel.fields, FieldModel.class);
					}
					BaseResponse mItemsResponse = mHttpClient.getScanDetailItems(mScanDetail.getUnionmenuid());
					if (mItemsResponse.getSuccess()) {
						mUnionModels = JSON.parseArray(mItemsResponse.getData() + "",UnionModel.class);
					}
					BaseResponse mDefaultResponse = mHttpClient.getDefaultItem(mScanDetail.getUnionmenuid());
					if (mDefaultResponse.getSuccess()) {
						mUnionModel = JSON.parseObject(mDefaultResponse.getData() + "",UnionModel.class);
					}
				}
				return mInit;
			} else if (mAction == mData) {
				mResponse = mHttpClient.getscandetaildata(mScanDetail.getUnionmenuid(), mScanDetail.getUnionkey(), mValue,mFilters);
				if (mResponse.getSuccess()) {
					return mData;
				} else {
					return mDataFault;
				}
			} else if (mAction == mSave) {
				// Sends the rows gathered by getScanData; onLoaded gets mSaveFault when the server
				// reports failure.
				mResponse = mHttpClient.saveScanDetail(mModuleId, mKey, mValue,mScanDetail.getUnionmenuid(), 
						mScanDetail.getScanfield(),
						mScanDetail.getNumfield(), 
						mScanDetail.getAssistnumfield(),
						mScanDetail.getStore(), 
						mScanDetail.codeguid,
						mScanData);
				if (mResponse.getSuccess()) {
					return mSave;
				}
				return mSaveFault;
			} else if (mAction == mDel) {
				// "A,B," becomes "A,B" before the request; onLoaded clears both lists whether or
				// not it succeeds.
				if (mDelCode.length() > 0) {
					mDelCode = mDelCode.substring(0, mDelCode.length() - 1);
				}
				if (mDelID.length() > 0) {
					mDelID = mDelID.substring(0, mDelID.length() - 1);
				}
				mResponse = mHttpClient.delScanDetail(mDelID, mScanDetail.getKey(),mDelCode,mScanDetail.getUnionmenuid());
				return mDel;
			} else if(mAction == mSavePrint) {
				// params[1] is the scanned value of the row just printed.
				mResponse = mHttpClient.savePrint(mScanDetail.getUnionmenuid(), mValue, params[1]);
				return mSavePrint;
			}
		}
		return null;
	}
	
	public void refreshScanData() {
		new ActionTask(getActivity()).execute(mData);
	}
	
	public void openScan() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("action", mScanAction);
		intent.putExtra("isPlayBeep", false);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLoaded(String action) {
		// Every result ends the current RFID duplicate session, so a tag read before a reload is
		// accepted again.
		mRfidAddList.clear();
		if (mResponse.getSuccess()) {
			if (mInit.equals(action)) { //初始化界面
				try {
					//RFID功能
					if("1".equals(mScanDetail.getRfid())) {
						mMainRFIDLayout.setVisibility(View.VISIBLE);
					}
					if("1".equals(mScanDetail.searchflag)) {
						mSearchImageView.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(mScanDetail.rights)) {
						mRightImageView.setVisibility(View.VISIBLE);
					} else {
						mRightImageView.setVisibility(View.GONE);
					}
					new ActionTask(getActivity()).execute(mData);
				} catch (Exception e) {
					Util.showToast("初始化失败.");
				}
			} else if (mData.equals(action)) { //加载数据
				mDetailArray = JSONArray.parseArray(mResponse.getData() + "");
				initView();
				//是否保存后自动打印
				if(isAutoPrint) {
					isSavePrint = true;
					printSaved();
					isAutoPrint = false;
					isSavePrint = false;
				}
				if (mPrintModels.size()>0 && mScanDetail.printflag==1) {
					// The print button is shown and the printer set up only on the first data
					// load; mInited stays true afterwards.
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
			} else if (mDel.equals(action)) { //删除
				// The server message is shown, the delete lists are cleared and the data reloaded,
				// so deleted rows leave the screen.
				Util.showToast(mResponse.getMsg());
				playBeepSoundAndVibrate(R.raw.code_success);
				deleteScan();
				changeTextState();
				mDelID = "";
				mDelCode = "";
				new ActionTask(getActivity()).execute(mData);
			} else if (mSave.equals(action)) { //保存
				Util.showToast("保存成功");
				// Rows sent in this save are flagged saved, so the reload below drops them and
				// keeps rows added while the request ran.
				for (int i = 0; i < mScanData.size(); i++) {
					String sentGuid = mScanData.getJSONObject(i).getString(mScanDetail.codeguid);
					for (SmAdd mSmAdd : mListAdd) {
						if (sentGuid != null && sentGuid.equals(mSmAdd.guid)) {
							mSmAdd.isSave = true;
						}
					}
				}
				playBeepSoundAndVibrate(R.raw.code_success);
				// A missing message means no auto print.
				isAutoPrint = TextUtils.isEmpty(mResponse.getMsg())?false:mResponse.getMsg().contains("autoprint=1");
				new ActionTask(getActivity()).execute(mData);
				// initDialog and showDialog reopen an empty custom form unless the save came from
				// save-list; initAddDialog runs last and replaces the listeners initDialog just
				// set on the same buttons.
				if (isEdit) {  //自定义保存
					if(!isSaveBack) {
						initDialog();
						showDialog();
					}
					initAddDialog();
				}
			}
		} else {
			if (mDel.equals(action)) { //删除
				mDelID = "";
				mDelCode = "";
				// On failure the inner message is preferred over the plain one.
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
				// A failed save reloads the data, so the screen again matches the server.
				if (mSaveFault.equals(action)) { // 保存失败
					new ActionTask(getActivity()).execute(mData); // 重新加载数据
				}
				if (mDel.equals(action)) {
					changeTextState();
				}
			}
		}
	}
	/**
	 * Every checkbox change returns focus to the scan box and updates the save/delete label.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mEditScan.setFocusable(true);
		mEditScan.requestFocus();
		changeTextState();
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onLongClick(View v) {
		// Vibrates for 50 ms. Saved rows get one button per union model plus a detail button;
		// without union models nothing opens, yet the long click is still consumed.
		mVibrator.vibrate(50);
		mItemContent.removeAllViews();
		final SmAdd curAdd = (SmAdd) v.getTag();
		if(mUnionModels != null && mUnionModels.size()>0) {
			if (curAdd.isSave == true) {
				longClickMenu.setVisibility(View.VISIBLE);
				for (int i = 0; i < mUnionModels.size(); i++) {
					UnionModel unionModel= mUnionModels.get(i);
					Button mButton = new Button(getActivity());
					mButton.setTag(unionModel);
						mButton.setText(unionModel.getName());
					mButton.setBackgroundResource(R.drawable.button_login);
					mButton.setTextColor(getResources().getColor(R.color.login_reg));
					mButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							longClickMenu.setVisibility(View.GONE);
							UnionModel unionModel = (UnionModel) v.getTag();
							openActivity(unionModel, curAdd);
						}
					});
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					 lp.setMargins(0, 5, 0, 5);
					 mButton.setLayoutParams(lp);
					 mItemContent.addView(mButton);
				}
				Button mButton = new Button(getActivity());
				mButton.setText("条码详情");
				mButton.setBackgroundResource(R.drawable.button_login);
				mButton.setTextColor(getResources().getColor(R.color.login_reg));
				mButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),ListUpdateActivity.class);
						intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
						intent.putExtra("parmaryKey", mScanDetail.getKey());
						intent.putExtra("parmaryValue", curAdd.primaryValue);
						intent.putExtra("reveiverGuid", mReveiverGuid);
						intent.putExtra("moduleName", "条码详情");
						intent.putExtra("purview", mScanDetail.getPurview());
						startActivity(intent);
						longClickMenu.setVisibility(View.GONE);
					}
				});
				 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				 lp.setMargins(0, 5, 0, 5);
				 mButton.setLayoutParams(lp);
				 mItemContent.addView(mButton);
			} else {
				Util.showToast("请先保存在操作！");
			}
		}
		return true;
	}

	/**
	 * Picks the screen by the model's DLL name, ignoring case: one name opens a list or card view
	 * by union mode "0", another opens ScanCardDetail2Activity with this row's guid, and other
	 * names only show a toast. Without a DLL name the braces are stripped from the union value, so
	 * "{id}" is passed as "id".
	 */
	@SuppressLint("DefaultLocale")
	private void openActivity(UnionModel unionModel, SmAdd curAdd) {
		Intent intent = null;
		String mValue=curAdd.primaryValue;
		if (!TextUtils.isEmpty(unionModel.getDllname())) { 
			String mKeyT = mScanDetail.getKey();
			if ("lskj.pubmodule.dll".equals(unionModel.getDllname().toLowerCase())) {
				if ("0".equals(unionModel.getUnionMode())) { // ListView
					intent = new Intent(getActivity(), BaseListViewActivity.class);
				} else { // ListForm
					intent = new Intent(getActivity(), BaseCardViewActivity.class);
				}
				intent.putExtra("moduleId", unionModel.getUnionKey());
				intent.putExtra("moduleName", unionModel.getName());
				intent.putExtra("unionKey", mKeyT);
				intent.putExtra("unionValue", mValue);
			} else if ("lskj.pubmoduletd.dll".equals(unionModel.getDllname().toLowerCase())) {
				intent = new Intent(getActivity(), ScanCardDetail2Activity.class);
				intent.putExtra("menumode", unionModel.getUnionMode());
				intent.putExtra("moduleid", mScanDetail.getUnionmenuid());
				intent.putExtra("tabid", unionModel.getId() + "");
				intent.putExtra("modulename", mModuleName);
				intent.putExtra("key", mKeyT);
				intent.putExtra("tabname", unionModel.getName());
				intent.putExtra("guid", curAdd.guid);
				intent.putExtra("value",mValue);
			} else {
				Util.showToast("暂不支持调用此类模版");
				return;
			}
			startActivity(intent);
		} else {
			if ("0".equals(unionModel.getUnionMode())) { // ListView
				intent = new Intent(getActivity(), BaseListViewActivity.class);
			} else { // ListForm
				intent = new Intent(getActivity(), BaseCardViewActivity.class);
			}
			intent.putExtra("moduleId", unionModel.getUnionKey());
			intent.putExtra("moduleName",unionModel.getName());
			intent.putExtra("unionKey", unionModel.getUnionValue().replace("{","").replace("}", ""));
			intent.putExtra("unionValue", mValue);
			startActivity(intent);
		}
	}
	
	/**
	 * Polls the RFID buffer while mRunFlag is true. Entry 1 of each result is converted to an EPC,
	 * EPCs outside rfidprefix are dropped, and the rest go to handler on the main thread; errors
	 * are logged and polling continues.
	 */
	class TagThread extends Thread {
		private int mBetween = 50;
		HashMap<String, String> map;
		@Override
		public void run() {
			if(mContext == null) return;
			while (mRunFlag) {
				try {
					String strUii = null;
					String[] res = mContext.reader().readTagFromBuffer();
					if (res != null && res.length>0) {
						strUii = res[1];
						String epc = mContext.reader().convertUiiToEPC(strUii);
						if(TextUtils.isEmpty(rfidprefix) || epc.startsWith(rfidprefix)) {
							Message m = handler.obtainMessage();  
							m.obj = epc;   //内容是一个字符串  
		                    handler.sendMessage(m);
						}
					}
				} catch (Exception e) {
					Log.i(ScanCardListFragment.class.getName(),e.getMessage());
					
				}
			}
			
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the two registrations made in onCreateView.
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts RFID only when it was running at pause; the host calls StartRFID when it is
		// ready.
		if(mResumeRFID && mContext != null) {
			mResumeRFID = false;
			mRunRFIDFlag = true;
			mContext.InitRFIDTask();
		}
	}

	/**
	 * Both readers are released on pause. A running RFID scan is stopped and started again on resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Only a running RFID scan is remembered for resume, and its label goes back to "开启"
		// because the reader is freed below; a QR scan is closed without being resumed.
		mResumeRFID = mRunFlag && mRunRFIDFlag;
		if(mResumeRFID) {
			mRunFlag = false;
			mRFIDText.setText("开启");
		}
		if(mContext != null) {
			if(mContext.reader() != null) {
				mContext.reader().free();
			}
			if(mContext.barcodeReader() != null) {
				mContext.barcodeReader().close();
			}
		}
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Also releases players that raise a seek-complete event.
		mp.release();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, so a screen returning 10 sets the search filters and
		// reloads the data.
		switch (resultCode) {
		case 10:
			mFilters = data.getStringExtra("data");
			new ActionTask(getActivity()).execute(mData);
			break;
		}
	}
	
	/**
	 * The host supplies its select button; changeTextState resets its text.
	 */
	public void setSelectButton(Button selectButton) {
		this.mDetailSelectButton = selectButton;
	}
	
	/**
	 * The host supplies its scan button; the broadcast receiver clicks it after a camera scan in
	 * plain add mode.
	 */
	public void setScanButton(Button scanButton) {
		this.mDetailScanButton = scanButton;
	}

	/**
	 * "全选" (select all) checks every row and returns "反选" (invert) when there is at least one row;
	 * any other title inverts each checkbox and returns "全选". Each setChecked runs
	 * onCheckedChanged, and the label is set again here at the end: with 3 rows and 1 checked,
	 * inverting leaves 2 checked and the button reads "删除" (delete).
	 */
	public String selectAll(String mTitle) {
		// 选择
		boolean isDelete = false;
		if(mTitle.equals("全选")) {
			for (int i = 0; i < mListBox.size(); i++) {
				CheckBox mBox = mListBox.get(i);
				mBox.setChecked(true);
				SmAdd mSmAdd = (SmAdd) mBox.getTag();
				if (mSmAdd!=null) {
					mTitle = "反选";
					isDelete = true;
				}
			}
		} else {
			for (int i = 0; i < mListBox.size(); i++) {
				CheckBox mBox = mListBox.get(i);
				mBox.setChecked(!mBox.isChecked());
				SmAdd mSmAdd = (SmAdd) mBox.getTag();
				if(mSmAdd != null && mBox.isChecked()) {
					isDelete = true;
				}
				mTitle = "全选";
			}
		}
		mSaveText.setText(isDelete ? "删除" : "保存");
		mSaveImageView.setBackgroundResource(isDelete ? R.mipmap.scan_del : R.mipmap.scan_save);
		return mTitle;
	}
}
