/*
 * Shows the menu groups of one subsystem, whose id comes from the intent, as three-column grids of
 * square cells. Work is keyed by two strings: onActionChanges fetches data or saves and returns
 * the key, which is the one onLoaded branches on to update the screen, and mResponse carries the
 * result between them. When the intent's edit extra is 1, tapping a cell toggles its selection
 * mark and records the model and its holder. OK posts the selected menu ids with addDesktop, and
 * on success broadcasts "menu.reload". Cancel, or a successful save, hides the marks and clears
 * both lists. Pressing back with a pending selection asks whether to save first.
 */
package com.welnodor.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.MenuConfigModel;
import com.welnodor.entities.SystemMenuModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.myimageview.image.WebImageView;
import com.welnodor.util.IosAlert;
import com.welnodor.util.IosAlert.OnAlertViewClickListener;
import com.welnodor.util.StringUtils;
import com.welnodor.util.Util;
import com.welnodor.views.MenuView;

import java.util.ArrayList;
import java.util.List;

public class SubMenuActivity extends BaseEditActivity<MenuView, SystemMenuModel>  implements OnClickListener{

	private int mSubId;
	private String mSubName;
	/**
	 * Edit mode only when equal to 1; it defaults to 0 when the extra is absent.
	 */
	private int mEdit;
	private int itemWidth;
	private int itemHeight;
	
	private LinearLayout mSubMenuLayout;
	private LinearLayout mSubMenuOperLayout;
	private RelativeLayout mSubMenuOkLayout;
	private RelativeLayout mSubMenuCancelLayout;
	
	/**
	 * Keys passed through ActionTask to pick the branch in onActionChanges and onLoaded.
	 */
	private String mInit = "mInit";
	private String mSave = "mSave";

	private List<SystemMenuModel> mMenuModels= new ArrayList<SystemMenuModel>();
	private List<MenuConfigModel> mMenuAddModels= new ArrayList<MenuConfigModel>();
	/**
	 * Kept in step with mMenuAddModels so the selection marks can be hidden when the selection is
	 * cleared.
	 */
	private List<SubMenuAdapter.HolderView> mHolderViews= new ArrayList<SubMenuAdapter.HolderView>();
	
	/**
	 * Written by onActionChanges and read by onLoaded; it holds the latest fetch or save result.
	 */
	private BaseResponse mResponse=new BaseResponse();
	private MainHttpClient mHttpClient=new MainHttpClient();
	
	private JSONArray mArray=new JSONArray();
	
	public SubMenuActivity() {
		super(MenuView.class, R.layout.submenu_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cells are a third of the screen width and square; for example, 1080 px gives 360 × 360
		// cells, three per row.
		itemHeight = itemWidth = getResources().getDisplayMetrics().widthPixels / 3;
		Intent intent = getIntent();
		mSubId = intent.getIntExtra("subid",0);
		mSubName = intent.getStringExtra("subname");
		mEdit = intent.getIntExtra("edit",0);
		mSubMenuLayout=(LinearLayout)findViewById(R.id.submenu_container);
		mSubMenuOperLayout=(LinearLayout)findViewById(R.id.submenu_menu);
		mSubMenuOkLayout=(RelativeLayout)findViewById(R.id.submenu_ll_ok);
		mSubMenuCancelLayout=(RelativeLayout)findViewById(R.id.submenu_ll_cancel);
		
		mSubMenuOkLayout.setOnClickListener(this);
		mSubMenuCancelLayout.setOnClickListener(this);
		
		showTitle(mSubName);
		new ActionTask(this).execute(mInit);
	}

	@Override
	public String onActionChanges(String... params) {
		// Any key other than the two known ones returns null.
		String method = params[0];
		if (mInit.equals(method)) {
		mResponse = mHttpClient.getSystems(mSubId);	
	    if (mResponse.getSuccess()) {
		// On failure mMenuModels keeps its previous contents, which are empty on first load.
		mMenuModels =JSON.parseArray(mResponse.getData()+"", SystemMenuModel.class);;
	    }
		return mInit;
		}else if(mSave.equals(method)){
			// Cleared first so a repeated save does not resend earlier entries. For example, menus
			// 5 and 9 under subid 3 give [{"subid":3,"menuid":5},{"subid":3,"menuid":9}].
			mArray.clear();
			for(MenuConfigModel menu:mMenuAddModels){
				JSONObject obj=new JSONObject();
				obj.put("subid", mSubId);
				obj.put("menuid", menu.getMenuid());
				mArray.add(obj);
			}
		mResponse=mHttpClient.addDesktop(mArray);
		return mSave;
		}
		return null;
	}
	
	public void onBackPressed() {
		// Confirming runs the save and leaves the activity open. Choosing cancel finishes it
		// without saving.
		if(mMenuAddModels.size()>0){
			IosAlert.Alert(SubMenuActivity.this, "系统提示", "有数据改变是否保存?", "确定", new OnAlertViewClickListener() {
				
				@Override
				public void OnAlertViewClick() {
					new ActionTask(SubMenuActivity.this).execute(new String[]{mSave});
				}
			}, new String[]{"取消"},new OnAlertViewClickListener[]{new OnAlertViewClickListener() {
				
				@Override
				public void OnAlertViewClick() {
					finish();
				}
			}});
		}else{
			super.onBackPressed();
		}
	} 

	@SuppressLint("InflateParams")
	@Override
	public void onLoaded(String method) {
		if (mInit.equals(method)){
			if(mResponse.getSuccess()){
				// Cleared so that a reload does not add the groups twice.
				mSubMenuLayout.removeAllViews();
				for(int i=0;i<mMenuModels.size();i++){
					SystemMenuModel model=mMenuModels.get(i);
					List<MenuConfigModel> menusList=JSON.parseArray(model.getMenus(), MenuConfigModel.class);
					// Groups whose menu list is null or empty get no section.
					if(menusList!=null&&menusList.size()>0){
					View view=LayoutInflater.from(this).inflate(R.layout.submenu_item, null);
					TextView topTextView = (TextView) view.findViewById(R.id.submenu_top_text);
					GridView gridView = (GridView) view.findViewById(R.id.submenu_main_gridview);
					SubMenuAdapter menuAdapter=new SubMenuAdapter();
					menuAdapter.setMenus(menusList);
					ViewGroup.LayoutParams gridviewParams = gridView.getLayoutParams();
					int gridCellCount = menusList.size();
					// Height is rows × cell size, with a partial row rounded up. For example, 6
					// items give 720 px and 7 items give (2+1)×360 = 1080 px.
					if (gridCellCount % 3 == 0) {
						gridviewParams.height = gridCellCount * itemWidth / 3;
					} else {
						gridviewParams.height = ( gridCellCount / 3 + 1 ) * itemWidth;
					}
					gridView.setAdapter(menuAdapter);
		            topTextView.setText(model.getMenuname());
					mSubMenuLayout.addView(view);
					}
				}
			}else{
			Util.showToast(mResponse.getInnerMsg());	
			}
		}else if(mSave.equals(method)){
			if(mResponse.getSuccess()){
				Util.showToast("保存成功");
			// After a save succeeds, the screen returns to its unselected state and other screens
			// are told to reload menus through the broadcast.
			for(int i=0;i<mHolderViews.size();i++){
				mHolderViews.get(i).bvSelect.setVisibility(View.GONE);
			}
				mSubMenuOperLayout.setVisibility(View.GONE);
				mMenuAddModels.clear();
				mHolderViews.clear();
			Intent intent = new Intent();
			intent.setAction("menu.reload");
			sendBroadcast(intent);
			}else{
			Util.showToast(mResponse.getInnerMsg());	
			}
		}
	}
	
	public class SubMenuAdapter extends BaseAdapter{
		
		/**
		 * setMenus stores the caller's list reference rather than copying it.
		 */
		private List<MenuConfigModel> subMenus=new ArrayList<MenuConfigModel>();

		public void setMenus(List<MenuConfigModel> menus){
			subMenus=menus;
		}
		
		@Override
		public int getCount() {
			return subMenus.size();
		}

		@Override
		public Object getItem(int position) {
			return subMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// 编辑模式下切换选中状态，否则打开对应模块
		@SuppressLint("DefaultLocale")
		OnClickListener itemClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The holder is the cell's tag, and the menu model is the title's tag; both
					// are set in getView.
					HolderView tag=(HolderView)v.getTag();
					if (tag != null) {
						MenuConfigModel model =(MenuConfigModel) tag.tvTitle.getTag();
						if(mEdit==1){
							if(tag.bvSelect.getVisibility()==View.GONE){
								tag.bvSelect.setVisibility(View.VISIBLE);
								// The contains check keeps a model in the selection at most once.
								if(!mMenuAddModels.contains(model)){
								mMenuAddModels.add(model);
								mHolderViews.add(tag);
								}
							}else{
								tag.bvSelect.setVisibility(View.GONE);
								mMenuAddModels.remove(model);
								mHolderViews.remove(tag);
							}	
							// The OK/Cancel bar is shown after any toggle, including the one that
							// deselects the last cell.
							mSubMenuOperLayout.setVisibility(View.VISIBLE);
						}else{
							// Outside edit mode a cell opens its module through Util.OpenMenu, but
							// only when a dll name is configured.
							if(!TextUtils.isEmpty(model.getDllname())){
								Util.OpenMenu(SubMenuActivity.this.context, model.getPurview(), model.getDllname(), model.getModuleid(), model.getDirid(), model.getBmpspec(), model.getMenuname(), model.getMenumode(), model.getMenuid(), model.getHasSearch(),model.getDllurl());
							}else{
						    Util.showToast("该模块未配置dll类型."); 
						}
					   }
					}
				} catch (Exception e) {
					// Any exception is shown to the user as its message.
					Util.showToast(e.getMessage());
				}
			}
		};

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			// A new cell is inflated, sized, given the listener and tagged with a holder only when
			// none is recycled. A recycled cell reuses its holder.
			if (convertView == null) {
				holder = new HolderView();
				convertView = ((LayoutInflater) SubMenuActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.main_gridview_cell, null);
				convertView.setOnClickListener(itemClickListener);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						itemWidth, itemHeight);
				params.width = itemWidth;
				params.height = itemHeight;
				convertView.setLayoutParams(params);
				holder.bvSelect = (Button) convertView
						.findViewById(R.id.tv_select);
				holder.ivIcon = (WebImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.bvDel = (Button) convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The count and delete badges are always hidden in this screen.
			holder.tvNum.setVisibility(View.GONE);
			holder.bvDel.setVisibility(View.GONE);
			MenuConfigModel model = subMenus.get(position);
			holder.ivIcon.setImageWithURL(SubMenuActivity.this, model.getUrl());
			holder.tvTitle.setText(StringUtils.cutStr(model.getMenuname(), 8,
					true));
			// The title carries the model so the click listener can recover it.
			holder.tvTitle.setTag(subMenus.get(position));
			return convertView;
		}

		class HolderView {
			public Button bvSelect;
			public WebImageView ivIcon;
			public TextView tvTitle;
			public TextView tvNum;
			public Button bvDel;
		}
	
	}

	@Override
	public void objectAction() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submenu_ll_ok:
			// With nothing selected, an empty array is sent.
			new ActionTask(SubMenuActivity.this).execute(new String[]{mSave});
			break;
		case R.id.submenu_ll_cancel:
			// Same reset as after a successful save, but without the reload broadcast.
			for(int i=0;i<mHolderViews.size();i++){
				mHolderViews.get(i).bvSelect.setVisibility(View.GONE);
			}
			mSubMenuOperLayout.setVisibility(View.GONE);
			mMenuAddModels.clear();
			mHolderViews.clear();
			break;
		default:
			break;
		}
	}
	
}
