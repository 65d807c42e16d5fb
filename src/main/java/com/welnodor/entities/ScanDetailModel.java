/*
 * Configuration for a scan-detail screen: a title, key and union fields, a scan mode, print and
 * search flags, quantity fields, a scan limit and related settings. Most fields are plain values.
 * scanmode is read through isPopupAdd and hasSB, and getLimitnum puts a default in place of an
 * empty limit.
 */
package com.welnodor.entities;

import android.text.TextUtils;

public class ScanDetailModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Only 1 and 2 are tested, by hasSB and isPopupAdd; any other value, including the default 0,
	 * makes both return false.
	 */
	public int scanmode;//是否有SB扫码,1有SB
	public int printflag;//是否有打印,1有打印
	public String print;//打印标签的表名
	/**
	 * searchflag is a String, unlike the int flags above, so readers compare it as text such as
	 * "1".
	 */
	public String searchflag;//是否有查询，1有
	private String title;//界面标题
	private String key;//主关键字段名如guid
	private String unionkey;//关联左边的关键字段
	private String unionmenuid;//左边主表
	private String rfid;//找到分录表中RFID字段
	public String rights;//是否可以修改
	public String verifyUnique;
	public String verifycancel;
	private String numfield;//分录表中数量字段
	private String assistnumfield;//辅助数量字段
	private String purview;//包含权限菜单ID
	private String content;//对整行进行包含过滤字段
	private String store;//判断扫码的条码字段是否在vw_jcbarcode视图中

	/**
	 * The raw value may stay null, because the default is applied only in getLimitnum.
	 */
	private String limitnum;//限制普通扫描最大的记录数
	private String scanfield;//扫描使用的字段
	private String storedata;
	/**
	 * Public fields such as this one have no accessors and are read and written directly.
	 */
	public String scanautosave;//扫码之后是否立即保存分录

	public String colors;
	public String codeguid; // 暂存条码信息字段
	public String printflagfield; //打印标记
	public String printnumfield; //打印数量字段
	private String banfield; //标杆字段
	public String detailName; //分录表名称

	/**
	 * 弹出添加模式
	 * 1：扫码模式， 2：弹出添加模式
	 */
	public boolean isPopupAdd() {

		// Compares against 2 only, so a scanmode of 1 returns false here and true from hasSB.
		return scanmode == 2;
	}

	/**
	 * 是否有SB模式
	 * 1:有SB模式  2:弹出添加模式
	 */
	public boolean hasSB() {
		// Compares against 1 only, so at most one of hasSB and isPopupAdd is true for a given
		// scanmode.
		return scanmode == 1;
	}

	public String getAssistnumfield() {
		return assistnumfield;
	}
	public String getBanfield() {
		return banfield;
	}
	public String getContent() {
		return content;
	}
	public String getKey() {
		return key;
	}

	public String getLimitnum() {
		// TextUtils.isEmpty treats null and "" alike, so an unset or blank limit gives "9999",
		// while "50" gives "50". The result stays a string, so a non-numeric value such as "abc"
		// is passed back unchanged.
		return TextUtils.isEmpty(limitnum) ? "9999" : limitnum;
	}

	public String getNumfield() {
		return numfield;
	}
	public String getPurview() {
		return purview;
	}

	public String getRfid() {
		return rfid;
	}
	public String getScanfield() {
		return scanfield;
	}
	public String getStore() {
		return store;
	}
	public String getStoredata() {
		return storedata;
	}
	public String getTitle() {
		return title;
	}
	public String getUnionkey() {
		return unionkey;
	}
	public String getUnionmenuid() {
		return unionmenuid;
	}

	public void setAssistnumfield(String assistnumfield) {
		this.assistnumfield = assistnumfield;
	}
	public void setBanfield(String banfield) {
		this.banfield = banfield;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public void setLimitnum(String limitnum) {
		this.limitnum = limitnum;
	}

	public void setNumfield(String numfield) {
		this.numfield = numfield;
	}
	public void setPurview(String purview) {
		this.purview = purview;
	}

	public void setRfid(String rfid) {
		this.rfid = rfid;
	}
	public void setScanfield(String scanfield) {
		this.scanfield = scanfield;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public void setStoredata(String storedata) {
		this.storedata = storedata;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUnionkey(String unionkey) {
		this.unionkey = unionkey;
	}
	public void setUnionmenuid(String unionmenuid) {
		this.unionmenuid = unionmenuid;
	}
	
	
	

	
	
	
	
}
