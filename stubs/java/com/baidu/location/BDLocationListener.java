package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduLBS_Android, not served): told each
 * fix a LocationClient delivers.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
