/*
 * Shows the scanned-code rows of one detail record and lets a user mark, save and delete them.
 * Loading is chained: the init request fetches a ScanDetailModel whose field names drive every
 * later step, its success starts the data request, and that result rebuilds the rows through
 * initView. Codes arrive from the edit field, the Enter key or a broadcast, and AddItem marks each
 * row whose code matches as unsaved with state "1". The save button reads its own label to choose
 * between saving and deleting. mListAdd, mListBox and the row views must stay in step across every
 * rebuild.
 */
package com.welnodor.ui.scan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mining.app.zxing.MipcaActivityCapture;
import com.welnodor.R;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.ScanDetailModel;
import com.welnodor.entities.SmAdd;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.SearchInfoActivity;
import com.welnodor.ui.base.ListUpdateActivity;
import com.welnodor.ui.main.BaseFragment;
import com.welnodor.util.Constants;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScanCardListEditFragment extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener,
		CompoundButton.OnCheckedChangeListener,
		MediaPlayer.OnSeekCompleteListener {
	/**
	 * Action tags passed to ActionTask and returned from onActionChanges; onActionChanges compares
	 * them by reference, so callers must pass these very fields and not equal strings.
	 */
	private final String mInit = "mInit";
	private final String mSave = "mSave";
	private final String mSaveFault = "mSaveFault";
	private final String mDel = "mDel";
	private final String mData = "mData";
	private final String mDataFault = "mDataFault";
	private View mListWiew;
	private EditText mEditScan;
	private EditText mEditNum;
	private RelativeLayout mMainAddLayout;
	private RelativeLayout mMainSaveLayout;

	private TextView mSaveText;
	private ImageView mSaveImageView;
	private ImageView mSearchImageView;
	private Spinner mStoreSpinner;
	private LinearLayout mMainContent;
	private TextView mScanTitle;
	private TextView mScanContent;
	/**
	 * Prefix put between the server title and the row count in the title line.
	 */
	private String mTip = "  已扫描: ";
	private String mModuleId;
	private String mKey;
	private String mValue;
	/**
	 * Filter string from the search screen; null until a search result arrives, then sent with
	 * every later data load.
	 */
	private String mFilters;
	/**
	 * When "0", AddItemDetail hides the assist count column.
	 */
	private String shownum;
	/**
	 * Random for each instance, so the scan action and the refresh action built from mReveiverGuid
	 * match only this fragment's receiver.
	 */
	private String mScanAction = UUID.randomUUID().toString();
	private String mReveiverGuid = UUID.randomUUID().toString();
	private Button mDetailSelectButton;
	private Button mDetailScanButton;

	private MainHttpClient mHttpClient = new MainHttpClient();
	private JSONArray mDetailArray = new JSONArray();
	private BaseResponse mResponse = new BaseResponse();
	private ScanDetailModel mScanDetail = new ScanDetailModel();
	/**
	 * One check box per displayed row, in display order; each box's tag is its row's SmAdd.
	 */
	public List<CheckBox> mListBox = new ArrayList<CheckBox>();
	/**
	 * Row models; initView rebuilds them from server data, and the rows whose isSave is false are
	 * the ones sent on save.
	 */
	public List<SmAdd> mListAdd = new ArrayList<SmAdd>();
	/**
	 * Snapshot of the unsaved rows, taken on the save click and read by the mSave request.
	 */
	private JSONArray mScanData;
	private LayoutInflater minInflater;

	public ScanCardListEditFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListWiew = inflater.inflate(R.layout.activity_detail_main, container,
				false);
		minInflater = inflater;
		Bundle args = this.getArguments();
		this.mModuleId = args.getString("moduleid");
		this.mKey = args.getString("key");
		this.mValue = args.getString("value");
		this.shownum = args.getString("shownum");

		mScanTitle = (TextView) mListWiew.findViewById(R.id.detail_scan_title);
		mScanContent = (TextView) mListWiew
				.findViewById(R.id.detail_scan_content);

		mMainAddLayout = (RelativeLayout) mListWiew
				.findViewById(R.id.detail_ll_add);
		mMainSaveLayout = (RelativeLayout) mListWiew
				.findViewById(R.id.detail_ll_save);
		mSaveText = (TextView) mListWiew.findViewById(R.id.detail_text_save);
		mSaveImageView = (ImageView) mListWiew
				.findViewById(R.id.detail_image_save);
		mSearchImageView = (ImageView) mListWiew
				.findViewById(R.id.detail_image_search);
		mMainAddLayout.setOnClickListener(this);
		mMainSaveLayout.setOnClickListener(this);
		mSearchImageView.setOnClickListener(this);
		mStoreSpinner = (Spinner) mListWiew
				.findViewById(R.id.detail_spinner_store);
		mEditScan = (EditText) mListWiew.findViewById(R.id.detail_edit_scan);
		mEditNum = (EditText) mListWiew.findViewById(R.id.detail_edit_num);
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
				// A trailing space or newline ends a code. analysis_scan writes back trimmed text
				// and AddItem clears the field, so neither of those setText calls re-enters here.
				if (!TextUtils.isEmpty(s)) {
					String sn = s.toString();
					if (sn.endsWith(" ") || sn.endsWith("\n")) {
						analysis_scan();
					}
				}
			}
		});
		mEditScan.setFocusable(true);
		mEditScan.requestFocus();
		mEditScan.setOnKeyListener(this);
		// Default count, used when a typed code carries no count part.
		mEditNum.setText("1");
		IntentFilter filter = new IntentFilter();
		filter.addAction(mScanAction);
		// The same receiver is registered for two actions; the single unregister in onDestroyView
		// removes it for both.
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("broadcast.action.refrash.scrollgrid"
				+ mReveiverGuid);
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter2);

		mMainContent = (LinearLayout) mListWiew.findViewById(R.id.detail_center);
		// Starts the load chain: init, then data, then initView.
		new ActionTask(getActivity()).execute(mInit);

		return mListWiew;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reset on every broadcast so an assist count from an earlier code is not reused.
			scanassistnum = "0";
			String action = intent.getAction();
			if (mScanAction.equals(action)) {
				Bundle bundle = intent.getExtras();
				String data = bundle.getString("code");
				Util.showToast("编码："+data);
				if (!TextUtils.isEmpty(data)) {
					String cnt = "1";
					// Codes may carry "code&count&assist": "A12&3&2" puts "A12" in the scan field,
					// count "3" and assist count "2"; with no second part the count stays "1".
					if(data.contains("&")){
						String[] a= data.split("&");
						if(a.length>1){
							cnt=a[1];
						}
						if(a.length>2){
							scanassistnum=a[2];
						}
						mEditScan.setText(a[0]);
					}else{
						mEditScan.setText(data);
					}
					
					mEditNum.setText(cnt);
					AddItem(scanassistnum);
					// Then simulates a click on the button handed in through setScanButton, if one
					// was set.
					if (mDetailScanButton != null) {
						mDetailScanButton.performClick();
					}
				}
			} else if (action
					.equals("broadcast.action.refrash.scrollgrid"
							+ mReveiverGuid)) {
				// A refresh broadcast for this instance reloads the rows from the server.
				new ActionTask(getActivity()).execute(mData);
			}
		}
	};

	private String scanassistnum="0"; //辅单位数量(识别用)

	/**
	 * Checks the code against every row, not just the first; each match is marked unsaved with
	 * state "1", recolored, and given the selected store, or keeps its own store when the spinner
	 * has no selection.
	 */
	public void AddItem(String assintnum) {
		if (TextUtils.isEmpty(mEditScan.getText())) {
			Util.showToast("请输入扫描!");
			return;
		}
		String data = "" + mEditScan.getText();
		boolean isExist = false;
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd ch = mListAdd.get(i);
			if (ch.getCode().equals(data)) {
				isExist = true;
				ch.isSave = false;
				ch.setState("1");
				View v = ch.getView();
				v.setBackgroundColor(getResources().getColor(R.color.scan_right));
				String store = mStoreSpinner.getSelectedItem() == null ? ch.getStore()
						: "" + mStoreSpinner.getSelectedItem();
				ch.setStore(store);
				((TextView) v.findViewById(R.id.tvStore)).setText(store);
			}
		}
		if (!isExist) {
			Util.showToast("条码不存在!");
			playBeepSoundAndVibrate(R.raw.not_found_code);
		}
		// Clearing readies the field for the next code; empty text does not trigger the watcher.
		mEditScan.setText("");
		playCounter();// 播放扫描个数
	}

	@SuppressLint("InflateParams")
	public void AddItemDetail(SmAdd ch, boolean isDeta) {
		// The row number is read before the new box is added, so the first row shows 1.
		int index = mListBox.size();
		View v = minInflater.inflate(R.layout.scan_list_item, null, false);
		ch.setView(v);
		// Rows that arrive with state "1" get the scan_error color, while a fresh scan in AddItem
		// uses scan_right.
		if ("1".equals(ch.getState())) {
			v.setBackgroundColor(getResources().getColor(R.color.scan_error));
		}
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_main_item);
		ll.setOnClickListener(this);
		TextView tvNo = (TextView) v.findViewById(R.id.tvNo);
        tvNo.setText((index + 1)+"  ");
		((TextView) v.findViewById(R.id.tvTitle)).setText(ch.getCode());
		((TextView) v.findViewById(R.id.tvCnt)).setText(ch.getCnt());
		TextView tvCnt2 = (TextView) v.findViewById(R.id.tvCnt2);		
		((TextView) v.findViewById(R.id.tvStore)).setText(ch.getStore());
		tvCnt2.setText(ch.getCnt2());
		CheckBox cb = ((CheckBox) v.findViewById(R.id.cbMsg));
		cb.setTag(ch);
		// INVISIBLE rather than GONE keeps saved rows aligned with the others.
		cb.setVisibility(ch.isSave() ? View.INVISIBLE : View.VISIBLE);
		cb.setOnCheckedChangeListener(this);
		if ("0".equals(shownum))
			tvCnt2.setVisibility(View.GONE);
		ch.setCb(cb);
		ll.setTag(ch);
		mMainContent.addView(v);
		mListBox.add(cb);

		// isDeta decides whether the row also joins mListAdd; otherwise it is only shown, never
		// saved or counted.
		if (isDeta)
			mListAdd.add(ch);
	}

	// 解析扫描的数据,并且新增.
	public void analysis_scan() {
		// Trimming drops the space or newline that ended the code, so writing the result back does
		// not re-trigger the watcher.
		String data = ("" + mEditScan.getText()).trim();
		if(data.endsWith("\n"))
			data=data.substring(0, data.length()-1);
		if (!TextUtils.isEmpty(data)) {
			String cnt = "" + mEditNum.getText();
			String assistnum = "0";
			// Same "code&count&assist" split as the broadcast path, but the count falls back to
			// the count field, and the code is replaced only when a count part exists: "A12&"
			// splits to one part and the text stays "A12&".
			if(data.contains("&")){
				String[] a= data.split("&");
				if(a.length>1){
					data=a[0];
					cnt=a[1];
				}
				if(a.length>2){
					assistnum=a[2];
				}
				
			}
			
			mEditScan.setText(data);
			mEditNum.setText(cnt);
			AddItem(assistnum);
		}
	}

	// 播放数字
	private int[] counter = new int[] { R.raw.n_0, R.raw.n_1, R.raw.n_2,
			R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8,
			R.raw.n_9 };

	/**
	 * Unless the ScanSoundFlag user value is "1", speaks the number of rows in state "1" digit by
	 * digit on a new thread, 300 ms apart: 12 such rows play n_1 then n_2.
	 */
	private void playCounter() {
		if ("1".equals(GlobalData.GetUserData(Constants.ScanSoundFlag))) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int cnt = 0;
				for (SmAdd ch : mListAdd) {
					if ("1".equals(ch.getState())) {
						cnt += 1;
					}
				}
				char[] count = String.valueOf(cnt).toCharArray();
				for (char c : count) {
					int k = Integer.valueOf(String.valueOf(c));
					playBeepSoundAndVibrate(counter[k]);
					try {
						Thread th = Thread.currentThread();
						th.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Each call builds its own MediaPlayer, released when playback completes or a seek completes.
	 * The player no longer needs the descriptor once setDataSource returns, so it is closed before
	 * prepare.
	 */
	private void playBeepSoundAndVibrate(int soundResource) {
		final MediaPlayer player = new MediaPlayer();
		AssetFileDescriptor file = getResources().openRawResourceFd(
				soundResource);
		try {
			player.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			player.setOnSeekCompleteListener(this);
			file.close();
			player.prepare();
			player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			player.start();
		} catch (IOException e) {
			System.err.println("ScanCardListFragment.playBeepSoundAndVibrate->"
					+ e.getMessage());
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	/**
	 * Counts rows still waiting to be saved, the same rows getScanData turns into objects.
	 */
	public int getUnSave() {
		int cnt = 0;
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd ch = mListAdd.get(i);
			if (!ch.isSave)
				cnt++;
		}
		return cnt;
	}

	private static final float BEEP_VOLUME = 1.00f;

	/**
	 * Builds one JSON object per unsaved row, keyed by the field names the init response supplied;
	 * returns an empty array when every row is saved, which the save click reports instead of
	 * sending.
	 */
	public JSONArray getScanData() {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd ch = mListAdd.get(i);
			if (!ch.isSave) {
				JSONObject jo = new JSONObject();
				jo.put(mScanDetail.getScanfield(), ch.getCode());
				jo.put(mScanDetail.getNumfield(), ch.getCnt());
				jo.put(mScanDetail.getAssistnumfield(), ch.getCnt2());
				jo.put(mScanDetail.getStore(), ch.getStore());
				jo.put(mScanDetail.getBanfield(), ch.getState());
				jo.put(mScanDetail.getKey(), ch.primaryValue);
				jo.put(mScanDetail.codeguid, ch.guid);
				arr.add(jo);
			}
		}
		return arr;
	}

	/**
	 * Runs the request for the given tag and returns the tag onLoaded branches on; a failed init
	 * returns null, and mDel makes no request. Each response is kept in mResponse, which onLoaded
	 * reads.
	 */
	@Override
	public String onActionChanges(final String... params) {
		if (params != null && params.length > 0) {
			String action = params[0];
			if (action == mInit) {
				mResponse = mHttpClient.getScandDetail(mModuleId, mKey, mValue,
						"", "1");
				if (mResponse.getSuccess()) {
					mScanDetail = JSON.parseObject("" + mResponse.getData(),
							ScanDetailModel.class);
					return mInit;
				}
			} else if (action == mData) {
				// Uses the union module and key from the init response, so a data load needs a
				// prior successful init; mFilters narrows the rows after a search.
				mResponse = mHttpClient.getscandetaildata(
						mScanDetail.getUnionmenuid(),
						mScanDetail.getUnionkey(), mValue, mFilters);
				if (mResponse.getSuccess()) {
					return mData;
				} else
					return mDataFault;

			} else if (action == mSave) {
				mResponse = mHttpClient.editScanDetail(mModuleId, mKey, mValue,
						mScanDetail.getBanfield(),
						mScanDetail.getUnionmenuid(),
						mScanDetail.getScanfield(), mScanDetail.getNumfield(),
						mScanDetail.getAssistnumfield(),
						mScanDetail.getStore(), mScanDetail.codeguid,
						mScanData);
				if (mResponse.getSuccess()) {
					return mSave;
				} else {
					return mSaveFault;
				}
			} else if (action == mDel) {
				return mDel;
			}
		}
		return null;
	}

	/**
	 * Decides success from mResponse rather than from the result tag, then continues the chain:
	 * init starts the data load, and data rebuilds the rows.
	 */
	@Override
	public void onLoaded(String result) {
		if (mResponse.getSuccess()) {
			if (mInit.equals(result)) {
				new ActionTask(getActivity()).execute(mData);
			} else if (mData.equals(result)) {
				mDetailArray = JSONArray.parseArray("" + mResponse.getData());
				initView();
			} else if (mDel.equals(result)) {
				Util.showToast(mResponse.getMsg());
			} else if (mSave.equals(result)) {
				Util.showToast("保存成功");
				playBeepSoundAndVibrate(R.raw.code_success);
				// A reload after a save replaces local rows with the server copy, so saved rows
				// lose their check boxes and their marks are not sent again.
				mListAdd.clear();
				new ActionTask(getActivity()).execute(mData);
			}

		} else {
			if (!TextUtils.isEmpty(mResponse.getInnerMsg())) {
				Util.showToast(mResponse.getInnerMsg());
			} else {
				Util.showToast(mResponse.getMsg());
			}
			playBeepSoundAndVibrate(R.raw.code_error);
			// Only a failed save reloads, putting the rows back to the server's state.
			if (mSaveFault.equals(result)) {
				new ActionTask(getActivity()).execute(mData);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_ll_add: {
			analysis_scan();
			break;
		}
		case R.id.detail_ll_save: {
			// The button label picks the action: "保存" saves, any other label deletes the checked
			// unsaved rows.
			String s = mSaveText.getText() + "";
			if ("保存".equals(s)) {
				mScanData = getScanData();
				if (mScanData != null && mScanData.size() > 0) {
					new ActionTask(getActivity()).execute(mSave);
				} else
					Util.showToast("未发现需要保存的数据");
			} else {
				for (int i = 0; i < mListBox.size(); i++) {
					CheckBox cb = mListBox.get(i);
					if (cb.isChecked()) {
						SmAdd ch = (SmAdd) cb.getTag();
						// Only unsaved marks can be deleted here; checked rows already saved stay
						// as they are.
						if (!ch.isSave) {
							ch.isDelete = true;
							mListAdd.remove(ch);
						}
					}
				}
				changeTextState();
				// The rows are built again from the server data, so a deleted mark's row shows as
				// the server has it; the marks that were not deleted are put back.
				List<SmAdd> marks = new ArrayList<SmAdd>(mListAdd);
				initView();
				for (SmAdd ch : mListAdd) {
					for (SmAdd mark : marks) {
						// Marks are matched by primary value, so a mark whose primary value is
						// null is not restored.
						if (!mark.isSave && ch.primaryValue != null && ch.primaryValue.equals(mark.primaryValue)) {
							ch.isSave = false;
							ch.setState(mark.getState());
							ch.setStore(mark.getStore());
							ch.getView().setBackgroundColor(getResources().getColor(R.color.scan_right));
							((TextView) ch.getView().findViewById(R.id.tvStore)).setText(mark.getStore());
						}
					}
				}
			}
			break;
		}
		case R.id.detail_image_search: {
			Intent intent = new Intent(getActivity(), SearchInfoActivity.class);
			intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
			intent.putExtra("moduleName", mScanDetail.detailName);
			intent.putExtra("type", 7);
			// Request code 10; onActivityResult checks for result code 10, not the request code,
			// before taking the filter.
			startActivityForResult(intent, 10);
			break;
		}
		case R.id.ll_main_item: {
			SmAdd item = (SmAdd) v.getTag();
			// Only saved rows open the detail editor; the receiver guid goes along so a refresh
			// broadcast built from it reaches this fragment.
			if (item.isSave) {
				Intent intent = new Intent(getActivity(),
						ListUpdateActivity.class);
				intent.putExtra("moduleId", mScanDetail.getUnionmenuid());
				intent.putExtra("parmaryKey", mScanDetail.getKey());
				intent.putExtra("parmaryValue", item.primaryValue);
				intent.putExtra("reveiverGuid", mReveiverGuid);
				intent.putExtra("moduleName", "条码详情");
				intent.putExtra("purview", mScanDetail.getPurview());
				startActivity(intent);
			}
			break;
		}
		}
	}

	/**
	 * Rebuilds every row from mDetailArray, dropping local marks. Objects lacking the scan or
	 * count field are skipped, though the title counts every object; a missing assist count
	 * becomes "0.0", and a count that cannot be prettified is shown raw.
	 */
	public void initView() {
		mMainContent.removeAllViews();
		mListBox.clear();
		mListAdd.clear();

		String title = mTip + String.valueOf(mDetailArray.size());
		mScanTitle.setText(mScanDetail.getTitle() + title);
		mScanContent.setText(mScanDetail.getContent());
		setSpinnerData();
		for (int i = 0; i < mDetailArray.size(); i++) {
			JSONObject jo = mDetailArray.getJSONObject(i);
			if (jo.containsKey(mScanDetail.getScanfield())
					&& jo.containsKey(mScanDetail.getNumfield())) {
				String scanguid = jo.getString(mScanDetail.codeguid);
				String title2 = jo.getString(mScanDetail.getNumfield());
				try {
					title2 = Util.getPrettyNumber(title2);
				} catch (Exception e) {
				}
				String store = jo.getString(mScanDetail.getStore());
				Float cnt2 = jo.getFloat(mScanDetail.getAssistnumfield());
				cnt2 = (cnt2 == null) ? 0.0f : cnt2;
				String flag = jo.getString(mScanDetail.getBanfield());
				String code = jo.getString(mScanDetail.getScanfield());
				SmAdd ch = new SmAdd(code, title2, String.valueOf(cnt2), store,
						flag, scanguid, true);
				ch.primaryValue = jo.getString(mScanDetail.getKey());
				AddItemDetail(ch, true);
			}
		}
		playCounter();// 播放扫描个数
	}

	@SuppressLint("InflateParams")
	public void refreshView() {
		mMainContent.removeAllViews();
		mListBox.clear();

		String title = mTip + String.valueOf(mListAdd.size());
		mScanTitle.setText(mScanDetail.getTitle() + title);
		for (int i = 0; i < mListAdd.size(); i++) {
			SmAdd ch = mListAdd.get(i);

			View v = minInflater.inflate(R.layout.scan_list_item, null, false);
			int index = mListBox.size();
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_main_item);
			ll.setOnClickListener(this);
			((TextView) v.findViewById(R.id.tvNo)).setText((index + 1) + "  ");
			((TextView) v.findViewById(R.id.tvTitle)).setText(ch.getCode());
			((TextView) v.findViewById(R.id.tvCnt)).setText(ch.getCnt());
			((TextView) v.findViewById(R.id.tvCnt2)).setText(ch.getCnt2());
			((TextView) v.findViewById(R.id.tvStore)).setText(ch.getStore());
			CheckBox cb = ((CheckBox) v.findViewById(R.id.cbMsg));
			cb.setTag(ch);
			cb.setVisibility(ch.isSave() ? View.INVISIBLE : View.VISIBLE);
			cb.setOnCheckedChangeListener(this);
			ch.setCb(cb);
			ll.setTag(ch);
			mMainContent.addView(v);
			mListBox.add(cb);
		}
	}

	/**
	 * With "全选" it checks every box and returns "反选" only when some unsaved row exists; otherwise
	 * it inverts every box and returns "全选", or the input unchanged when there are no boxes. Each
	 * setChecked fires changeTextState, whose labels are then overwritten here.
	 */
	public String selectAll(String s) {
		boolean isUpdate = false;
		if (s.equals("全选")) {
			for (int i = 0; i < mListBox.size(); i++) {
				CheckBox cb = mListBox.get(i);
				cb.setChecked(true);
				SmAdd ch = (SmAdd) cb.getTag();
				if (ch != null) {
					if (!ch.isSave) {
						s = "反选";
						isUpdate = true;
					}
				}
			}
		} else {
			for (int i = 0; i < mListBox.size(); i++) {
				CheckBox cb = mListBox.get(i);
				cb.setChecked(!cb.isChecked());
				SmAdd ch = (SmAdd) cb.getTag();
				if (ch != null) {
					if (!ch.isSave) {
						if (cb.isChecked())
							isUpdate = true;
					}
				}
				s = "全选";
			}
		}
		mSaveText.setText(isUpdate ? "删除" : "保存");
		mSaveImageView.setBackgroundResource(isUpdate ? R.mipmap.scan_del
				: R.mipmap.scan_save);
		return s;
	}

	/**
	 * The capture screen gets this fragment's scan action; the receiver registered for that action
	 * expects the code in a "code" extra.
	 */
	public void openScan() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("action", mScanAction);
		intent.putExtra("isPlayBeep", false);
		getActivity().startActivity(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10: {
			mFilters = data.getStringExtra("data");
			new ActionTask(getActivity()).execute(mData);
			break;
		}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changeTextState();
	}

	/**
	 * Shows "删除" while any checked row is unsaved and not deleted, else "保存", and resets the
	 * select button to "全选".
	 */
	private void changeTextState() {
		boolean isUpdate = false;
		for (int i = 0; i < mListBox.size(); i++) {
			CheckBox cb = mListBox.get(i);
			if (cb.isChecked()) {
				SmAdd ch = (SmAdd) cb.getTag();
				if (ch != null) {
					if (!ch.isSave && !ch.isDelete) {
						isUpdate = true;
					}
				}
			}
		}
		if (mDetailSelectButton != null) {
			mDetailSelectButton.setText("全选");
		}
		mSaveText.setText(isUpdate ? "删除" : "保存");
		mSaveImageView.setBackgroundResource(isUpdate ? R.mipmap.scan_del
				: R.mipmap.scan_save);
	}

	/**
	 * Also releases the player, as the completion listener does.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mp.release();
	}

	public void setScanButton(Button detailScanButton) {
		mDetailScanButton = detailScanButton;
	}

	public void setSelectButton(Button detailSelectButton) {
		mDetailSelectButton = detailSelectButton;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// onKey fires on both key down and key up; the second call finds the field already cleared
		// by AddItem and does nothing. Returning false leaves the key to the EditText.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			analysis_scan();
		}
		return false;
	}

	/**
	 * Fills the store spinner from the "mc" value of each object in storedata; empty storedata
	 * leaves the spinner as it was, and a parse error is swallowed with the same result.
	 */
	private void setSpinnerData() {
		try {
			if (TextUtils.isEmpty(mScanDetail.getStoredata()))
				return;
			JSONArray arr = JSONArray.parseArray(mScanDetail.getStoredata());
			List<String> temp = new ArrayList<String>();
			for (int i = 0; i < arr.size(); i++) {
				JSONObject jo = arr.getJSONObject(i);
				String value = jo.getString("mc");
				temp.add(value);
			}
			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item, temp);
			listAdapter
					.setDropDownViewResource(R.layout.control_autoedittext_item);
			mStoreSpinner.setAdapter(listAdapter);
		} catch (Exception e) {
		}
	}
}
