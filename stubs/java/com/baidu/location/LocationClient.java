/*
 * Fixes come from FIX_PROPERTY instead of the GPS, cell or Wi-Fi positioning the real client uses.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (com.baidu.lbsyun:BaiduLBS_Android, not served).
 * There is no positioning service here: the device's fix is read from the system property
 * "baidu.location.fix" = "latitude,longitude[,address]" (set by a test, or with -D for a run).
 * start() delivers a fix on the main thread to every registered listener, then again every scan
 * span (when it is 1000 ms or more) until stop(). Without the property the device has no fix and
 * listeners get a BDLocation of type TypeCriteriaException with no coordinates.
 */
public class LocationClient {
	public static final String FIX_PROPERTY = "baidu.location.fix";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mFixTask = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	/**
	 * The context is neither kept nor used here.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mFixTask);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFixTask);
	}

	private BDLocation readFix() {
		BDLocation location = new BDLocation();
		location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		String fix = System.getProperty(FIX_PROPERTY, "");
		String[] parts = fix.split(",", 3);
		try {
			if (parts.length < 2) {
				throw new NumberFormatException(fix);
			}
			// Coordinates are passed through as given, with none of the conversion to the option's
			// coorType that the real client applies.
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			location.setLocType(BDLocation.TypeCriteriaException);
			return location;
		}
		location.setLocType(mOption.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		if (mOption.needAddress && parts.length == 3 && parts[2].trim().length() > 0) {
			location.setAddrStr(parts[2].trim());
		}
		return location;
	}
}
