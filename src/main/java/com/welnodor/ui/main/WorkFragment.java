/*
 * Builds the home screen: an image carousel of ads above a three-column grid of desktop menu
 * items, both fetched from the server. Loading runs through ActionTask with the action names init,
 * del and reload. onActionChanges makes the network calls and fills mCycles and mDesktops, and
 * onLoaded then binds them to views. After init or reload the grid list ends with a placeholder
 * item whose id is -1; it shows an add icon and opens MenuActivity. A long press marks one item
 * for deletion, and a menu.reload broadcast sets a flag that makes the next onResume refetch the
 * desktop.
 */
package com.welnodor.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnodor.R;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.CycleModel;
import com.welnodor.entities.DesktopModel;
import com.welnodor.model.BooleanModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.net.SimpleHttpClient;
import com.welnodor.ui.control.imagecycleview.ImageCycleView;
import com.welnodor.ui.control.myimageview.image.WebImageView;
import com.welnodor.ui.work.AttendanceActivity;
import com.welnodor.util.StringUtils;
import com.welnodor.util.Util;

import java.util.ArrayList;

/**
 * 主页
 */
public class WorkFragment extends BaseFragment implements	AdapterView.OnItemClickListener, ImageCycleView.ImageCycleViewListener,AdapterView.OnItemLongClickListener {
	/**
	 * Holds the most recent server reply; the del branch stores it here so onLoaded can check
	 * success and show its message.
	 */
	private BaseResponse mResponse = new BaseResponse();
	private MainHttpClient mHttpClient = new MainHttpClient();
	private ImageCycleView mCylceView;
	private View mWorkView;
	private Vibrator mVibrator;
	private GridView mGridView;
	private HolderView mEditHolderView;
	private MainAdapter mMainAdapter;
	private ArrayList<CycleModel> mCycles = new ArrayList<CycleModel>();		//广告
	private ArrayList<DesktopModel> mDesktops = new ArrayList<DesktopModel>();//桌面
	private int itemWidth;
	private int itemHeight;
	/**
	 * The item picked by the last accepted long press; the del action deletes this one by id, and
	 * onLoaded then removes it from mDesktops.
	 */
	private DesktopModel mDesktopModel ; 
	/**
	 * Static, so a reload request from the broadcast outlives this fragment instance and is picked
	 * up by whichever instance resumes next.
	 */
	private static boolean mHasReload = false;
	/**
	 * Action names passed to ActionTask; each onActionChanges branch returns its own name, which
	 * onLoaded compares to pick the view update.
	 */
	private String mInitView = "init";
	private String mDelView = "del";
	private String mReload = "reload";

	@Override
	public String onActionChanges(String... params) {
		if (params.length > 0) {
			String action = params[0];
			if (mInitView.equals(action)) {
				mResponse = mHttpClient.getTitle();
				if (mResponse.getSuccess()) {
					// The reply data is turned into text and parsed as a JSON array; when the
					// reply is not a success the list keeps its previous content.
					mCycles = (ArrayList<CycleModel>) JSON.parseArray("" + mResponse.getData(), CycleModel.class);
				}
				mResponse = mHttpClient.getDesktop();
				if (mResponse.getSuccess()) {
					mDesktops = (ArrayList<DesktopModel>) JSON.parseArray("" + mResponse.getData(), DesktopModel.class);
				}
				return mInitView;
			} else if (mDelView.equals(action)) {
				// Relies on an earlier long press having set mDesktopModel; only the reply is kept
				// here, and the list itself is changed later in onLoaded.
				mResponse = mHttpClient.delDesktop(mDesktopModel.getId());
				return mDelView;
			} else if (mReload.equals(action)) {
				mResponse = mHttpClient.getDesktop();
				if (mResponse.getSuccess()) {
					mDesktops = (ArrayList<DesktopModel>) JSON.parseArray("" + mResponse.getData(), DesktopModel.class);
				}
				return mReload;
			}
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mWorkView = inflater.inflate(R.layout.work_layout, container, false);
		// Cells are square, one third of the screen width; for example, a 1080 px wide screen
		// gives 360 by 360 px cells.
		itemWidth = itemHeight  = getResources().getDisplayMetrics().widthPixels /3;
		mCylceView = (ImageCycleView) mWorkView.findViewById(R.id.main_cycle_view);
		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mGridView = (GridView) mWorkView.findViewById(R.id.gridview);
		mGridView.setOnItemLongClickListener(this);
		// Fetches ads and desktop items; the item click listener and adapter are attached only
		// once this load finishes in onLoaded.
		new ActionTask(getActivity()).execute(mInitView);
		
		IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
		filter.addAction("menu.reload"); //刷新
		// The receiver only flags the reload; the refetch itself waits for onResume.
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);// 注册Broadcast Receiver
		return mWorkView;
	}

	/**
	 * 活动
	 */
	@Override
	public void onImageClick(CycleModel info, int position, View imageView) {
		
	}

	@Override
	public void onLoaded(String actionName) {
		if (mInitView.equals(actionName)) {
			// The carousel is left untouched when the server returned no ads.
			if(mCycles.size()>0){
				mCylceView.setImageResources(mCycles, this);
			}
			// Appends the id -1 placeholder after the server items, so it is drawn last as the add
			// button.
			DesktopModel model = new DesktopModel();
			model.setId(-1);
			mDesktops.add(model);
			mMainAdapter = new MainAdapter();
			mGridView.setOnItemClickListener(this);
			mGridView.setAdapter(mMainAdapter);
		} else if (mDelView.equals(actionName)) {
			if (mResponse.getSuccess()) {
				// Removal finds the item by object, which works because mDesktopModel came from
				// mDesktops.get in the long press.
				mDesktops.remove(mDesktopModel);
				mMainAdapter.notifyDataSetChanged();
			} else {
				 Util.showToast(mResponse.getMsg());
			}  
		} else if (mReload.equals(actionName)) {
			DesktopModel model = new DesktopModel();
			model.setId(-1);
			mDesktops.add(model);
			mMainAdapter = new MainAdapter();
			mGridView.setOnItemClickListener(this);
			mGridView.setAdapter(mMainAdapter);
		}
	}
	
	/**
	 * 菜单图标
	 */
	@SuppressLint("DefaultLocale") @Override
	public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
		try {
			// Any tap first hides the delete button left open by a long press.
			if (mEditHolderView != null) {
				mEditHolderView.bvDel.setVisibility(View.GONE);
				mEditHolderView = null;
			}
			DesktopModel model = mDesktops.get(position);
			// This module name is checked before the placeholder id; tapping it asks the server
			// again on every tap instead of opening a menu.
			if("com.welnodor.lerp.loc.qiandao".equals(model.getDllname())){
				checkwork();//每次点击重新获取数据.
			}else if(model.getId() == -1){
				startActivity(new Intent(getActivity(), MenuActivity.class));
			}else if(!TextUtils.isEmpty(model.getDllname())){
				// Items with a module name are opened with all their menu settings through
				// Util.OpenMenu.
				Util.OpenMenu(getActivity(),model.getPurview(),model.getDllname(),model.getModelid(),
						model.getDirid(),model.getBmpspec(),model.getMenuname(),model.getMenumode(),model.getMenuid(),model.getHasSearch(),model.getDllurl());
			}else{
				Util.showToast("该模块未配置dll类型.");
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,long id) {
		HolderView holder = (HolderView) view.getTag();
		// The placeholder hides its title, so this check keeps it from triggering the vibration or
		// being marked for deletion.
		if (holder.tvTitle.getVisibility() != View.GONE) {
			mVibrator.vibrate(50);// 振动
			// Only one delete button is shown at a time: the previous one is hidden before the new
			// holder takes its place.
			if (mEditHolderView == null) {
				mEditHolderView = holder;
				mEditHolderView.bvDel.setVisibility(View.VISIBLE);
			} else {
				mEditHolderView.bvDel.setVisibility(View.GONE);
				mEditHolderView = holder;
				mEditHolderView.bvDel.setVisibility(View.VISIBLE);
			}
			mDesktopModel = mDesktops.get(pos);
		}
		// Returning true consumes the press, so no normal click follows it.
		return true;
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageURL, imageView);
	}
	
	/**
	 * Caches a cell's child views in the view's tag so recycled cells skip the findViewById
	 * lookups.
	 */
	class HolderView {
		public WebImageView ivIcon;
		public TextView tvTitle;
		public TextView tvNum;
		public Button bvDel;
	}

	public class MainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDesktops.size();
		}

		@Override
		public Object getItem(int position) {
			return mDesktops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View view, ViewGroup parent) {
			try {
				HolderView holderView = null;
				if (view == null) {
					holderView = new HolderView();
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.main_gridview_cell, null);
					holderView.ivIcon = (WebImageView) view.findViewById(R.id.iv_icon);
					holderView.tvTitle = (TextView) view.findViewById(R.id.tv_title);
					holderView.tvNum = (TextView) view.findViewById(R.id.tv_num);
					holderView.bvDel = (Button) view.findViewById(R.id.tv_del);
					view.setTag(holderView);
				} else {
					holderView = (HolderView) view.getTag();
				}
				// Recycled cells may carry a shown delete button or count from another item, so
				// both are hidden on every bind; notifyDataSetChanged therefore also closes an
				// open delete button.
				holderView.tvNum.setVisibility(View.GONE);
				holderView.bvDel.setVisibility(View.GONE);
				holderView.bvDel.setOnClickListener(delClickListener);
				DesktopModel model = mDesktops.get(position);
				if (model.getId() == -1) {
					holderView.ivIcon.setBackgroundResource(R.mipmap.icon_add_model);
					holderView.tvTitle.setVisibility(View.GONE);
				} else {
					holderView.tvTitle.setVisibility(View.VISIBLE);
					String imgurl = model.getUrl();
					holderView.ivIcon.setImageWithURL(getActivity(), imgurl);
					// The menu name is passed through StringUtils.cutStr with a limit of 8.
					holderView.tvTitle.setText(StringUtils.cutStr(model.getMenuname(), 8, true));
				}
				// Applies the square size computed in onCreateView to every cell.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth,itemHeight);
				param.width = itemWidth;
				param.height = itemHeight;
				view.setLayoutParams(param);
			} catch (Exception e) {
			}
			return view;
		}

		/**
		 * The listener does not read which cell it came from; the item to delete is the
		 * mDesktopModel set by the long press that showed this button.
		 */
		View.OnClickListener delClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionTask(getActivity()).execute(mDelView);// 开启线程
			}
		};
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() { // 创建BroadcastReceiver
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("menu.reload")) {
				mHasReload = true;
			}
		}
	};

	@SuppressLint("ShowToast") private void checkwork() {
		SimpleHttpClient<BooleanModel> client = new SimpleHttpClient<BooleanModel>(new Handler());
		// On a successful check reply the attendance screen opens; on an error the message is
		// shown as a toast.
		client.getData(BooleanModel.class, "checkwork", null,new SimpleHttpClient.NetCallback<BooleanModel>() {
			@Override
			public void callback(BooleanModel t) {
				startActivity(new Intent(getActivity(), AttendanceActivity.class));
			}
			@Override
			public void onErr(String msg) {
				Toast.makeText(getActivity(), msg, 3000).show();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag first so one broadcast causes one reload.
		if (mHasReload) {
			mHasReload = false;
			new ActionTask(getActivity()).execute(mReload);// 开启线程
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroyView();
	}
}
