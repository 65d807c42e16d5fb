package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduLBS_Android, not served): the
 * settings a LocationClient reads.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	/**
	 * Mode, coorType, locationNotify and ignoreKillProcess are kept but never read, so unlike in
	 * the real SDK they have no effect.
	 */
	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean needAddress;
	boolean openGps;
	boolean locationNotify;
	boolean ignoreKillProcess = true;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	/** Milliseconds between fixes; under 1000 means one fix per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
