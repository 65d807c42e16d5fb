/*
 * Holds the version code, version name and download address of an application package. The code is
 * an int for numeric comparison, and the name is free text.
 */
package com.welnodor.entities;

public class UpgradePhone extends BaseModel {
	private static final long serialVersionUID = 1L;
	//版本号
	private int VersionCode;
	//版本名称
	private String VersionName;
	//下载APK的地址
	private String ApkUrl;
	public String getApkUrl() {
		return ApkUrl;
	}
	public int getVersionCode() {
		return VersionCode;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setApkUrl(String apkUrl) {
		ApkUrl = apkUrl;
	}
	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
}
