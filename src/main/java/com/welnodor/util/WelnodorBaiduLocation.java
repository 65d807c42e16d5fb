package com.welnodor.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnodor.entities.LocationEntity;
import com.welnodor.net.MainHttpClient;

/**
 * Background location while the main screen is in front: a fix every LocationTime minutes (saved
 * at login from getsoftinfo), kept as ls_lat, ls_lon and ls_address for the screens that fall back
 * to the last known place, and sent to the server with savelocation. With no LocationTime (0) the
 * fix is still kept every minute but nothing is sent.
 */
public class WelnodorBaiduLocation {
	private LocationClient mLocationClient;
	private MainHttpClient mHttpClient = new MainHttpClient();
	private boolean mSend;

	public void onStart(Context context) {
		String time = GlobalData.GetUserData(Constants.LocationTime);
		int minutes = TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time);
		mSend = minutes > 0;

		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setScanSpan((mSend ? minutes : 1) * 60 * 1000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
	}

	public void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			int type = location.getLocType();
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation) {
				return;
			}
			GlobalData.SaveUserData("ls_lat", location.getLatitude() + "");
			GlobalData.SaveUserData("ls_lon", location.getLongitude() + "");
			GlobalData.SaveUserData("ls_address", location.getAddrStr() == null ? "" : location.getAddrStr());
			if (mSend) {
				final LocationEntity entity = new LocationEntity();
				entity.setLatitude(location.getLatitude());
				entity.setLontitude(location.getLongitude());
				entity.setAddr(location.getAddrStr() == null ? "" : location.getAddrStr());
				entity.setTime(location.getTime());
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHttpClient.saveLocation(entity);
					}
				}).start();
			}
		}
	};
}
