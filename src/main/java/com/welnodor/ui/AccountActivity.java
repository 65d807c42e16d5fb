/*
 * Lists the accounts available to the user in a grid and switches to the chosen one. onCreate
 * requests any missing permissions and starts ActionTask. onActionChanges fetches the account
 * list, parses it into mAccounts and keeps the raw reply in mResponse. onLoaded then reads both to
 * size and fill the grid, or to show the server's message. Tapping a tile stores that account's
 * name and mobile URL as ClientName and ServerUrl, then opens MainActivity.
 */
package com.welnodor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.UsersM;
import com.welnodor.model.AccountModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.main.MainActivity;
import com.welnodor.util.Constants;
import com.welnodor.util.Global;
import com.welnodor.util.GlobalData;
import com.welnodor.util.Util;
import com.welnodor.views.user.LoginView;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseEditActivity<LoginView,UsersM> implements AdapterView.OnItemClickListener{
	
	private GridView mGridView;
	private HomeAdapter mHomeAdapter = new HomeAdapter();
	private ArrayList<AccountModel> mAccounts = new ArrayList<>();
	private MainHttpClient httpClient;
	private BaseResponse mResponse;
	public AccountActivity() {
		super(LoginView.class, R.layout.activity_account);
	}

	/**
	 * Caches a tile's views in its tag so that recycled tiles skip findViewById.
	 */
	class HolderView{
		public TextView tvNum;
		public TextView tvTitle;
		public LinearLayout llContainer;
	}
	
	public class HomeAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mAccounts.size();
		}

		@Override
		public Object getItem(int position) {
			return mAccounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") 
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.home_gridview_item, null);
				holder.llContainer = (LinearLayout) convertView.findViewById(R.id.home_item_container);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.home_item_title);
				holder.tvNum = (TextView) convertView.findViewById(R.id.home_item_num);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			AccountModel model = mAccounts.get(position);
			holder.tvTitle.setText(model.showname);
			holder.tvNum.setText(model.amount);
			// Backgrounds cycle through six cards by position, so position 7 uses index 1,
			// home_card_2.
			holder.llContainer.setBackgroundResource(mCommisColors[position % 6]);
			return convertView;
		}

	}
	
	 private int[] mCommisColors = {
	            R.mipmap.home_card_1,
	            R.mipmap.home_card_2,
	            R.mipmap.home_card_3,
	            R.mipmap.home_card_4,
	            R.mipmap.home_card_5,
	            R.mipmap.home_card_6
	    };
	 
	 /**
	  * Permissions requested together at startup.
	  */
	 String[] permissions = new String[]{
	            Manifest.permission.CAMERA,
	            Manifest.permission.ACCESS_FINE_LOCATION,
	            Manifest.permission.ACCESS_COARSE_LOCATION,
	            Manifest.permission.READ_CONTACTS,
	            Manifest.permission.WRITE_CONTACTS,
	            Manifest.permission.RECORD_AUDIO,
	            Manifest.permission.READ_PHONE_STATE, 
	            Manifest.permission.CALL_PHONE,
	            Manifest.permission.READ_EXTERNAL_STORAGE,	
	            Manifest.permission.WRITE_EXTERNAL_STORAGE
	    };
	    List<String> mPermissionList = new ArrayList<>();
	    public void initPermission() {
	        for (int i = 0; i < permissions.length; i++) {
	            // Collects each permission not yet granted. The list is requested in a single call
	            // under request code 1, which onRequestPermissionsResult checks, and a device with
	            // every permission granted makes no request.
	            if (ContextCompat.checkSelfPermission(AccountActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
	                mPermissionList.add(permissions[i]); }
	        }
	        /**
	         * 判断是否为空
	         */
	        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
	            ActivityCompat.requestPermissions(AccountActivity.this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
	        }
	    }

	@Override
	public void objectAction() {
		
	}

	@Override
	public String onActionChanges(String... p) {
		try {
			mResponse = httpClient.GetAccountInfo();
			if (mResponse != null && mResponse.getSuccess()) {
				// The data is turned into a string, parsed as an array of AccountModel, and
				// replaces mAccounts.
				mAccounts = (ArrayList<AccountModel>) JSONArray.parseArray(mResponse.getData() + "", AccountModel.class);
				return Global.SUCCESS;
			} else {
				return Global.ERROR;
			}
		} catch (Exception e) {
			
			// Any failure, including a network or parse error, returns ERROR, and mResponse keeps
			// whatever was assigned before the error.
			return Global.ERROR;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGridView = (GridView)findViewById(R.id.account_gridview);
		mGridView.setOnItemClickListener(this);
		showTitle("切换帐套");
		httpClient = new MainHttpClient();
		initPermission();
		new ActionTask(this).execute();	
	}

	@SuppressLint("DefaultLocale") 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.account_gridview:
			AccountModel model = mAccounts.get(position);
		    // Both values are saved before MainActivity is started.
		    GlobalData.SaveUserData(Constants.ClientName,model.showname);
		    GlobalData.SaveUserData(Constants.ServerUrl,model.mobileurl);
		  	Intent intent = new Intent(this, MainActivity.class);
		  	startActivity(intent);
			break;
		}
		
	}

	@Override
	public void onLoaded(String result) {
		// A null response ends here without a message.
		if (mResponse == null) {
			return;
		}
		if (mResponse.getSuccess()) {
			if (mAccounts != null && mAccounts.size() > 0) {
				// The grid grows 85 pixels per tile, so four accounts give 340.
				mGridView.getLayoutParams().height =  mAccounts.size()*85;
				mGridView.setAdapter(mHomeAdapter);
			} else {
				mHomeAdapter.notifyDataSetChanged();
			}
		} else {
			// Shows the server's message on failure.
			Util.showToast(mResponse.getMsg());
		}
	}
	
	 @Override
	 public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	        if (requestCode == 1) {//1为申请全部未授权权限的唯一标识
	            for (int i = 0; i < grantResults.length; i++) {
	                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//判断是否未授权
	                    // A toast appears only for denials where the system says a rationale
	                    // should be shown. It does not appear for permissions the user has blocked
	                    // from being asked again.
	                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
	                        Util.showToast("权限未申请");
	                    }
	                }
	            }
	        }
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
}
