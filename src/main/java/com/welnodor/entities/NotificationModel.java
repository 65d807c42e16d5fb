/*
 * Holds one notification about a menu module as a plain serializable bean with private fields and
 * matching getters and setters, so every value is returned exactly as it was set, with no
 * conversion or checks.
 */
package com.welnodor.entities;

public class NotificationModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int menuid;//菜单Id
	private String moduleid;//模块Id
	private String modulename;//模块名称
	private String dllname;//dll命名空间
	private String dllurl;//更新的dll下载的url
	/**
	 * The setter stores any int, and nothing in this class rejects a code outside the three
	 * listed, so readers must handle unknown values themselves.
	 */
	private int stepcode;	// 1：新增 2：修改 3：删除
	private String msg;//通知的内容
	/**
	 * This is an int flag, not a boolean, so readers compare it against 1 and 0, and the default 0
	 * holds until setHasSearch is called.
	 */
	private int hasSearch;	// 是否有检索:1：有 0：无 查询菜单，没有检索时关闭此表单，有检索时自动弹出查询
	private int num;//此功能的通知数量
	/**
	 * The listed codes are not contiguous, and setMenumode does no checking, so an unlisted code
	 * is kept and returned unchanged.
	 */
	private int menumode;//模块模式 1:查询 2：盘点， 3：收货，
						 // 加调单修改， 11:销售提单，12:订货，13:调单，14:签收(待出库)

	public String getDllname() {
		return dllname;
	}
	public String getDllurl() {
		return dllurl;
	}

	public int getHasSearch() {
		return hasSearch;
	}
	public int getMenuid() {
		return menuid;
	}
	public int getMenumode() {
		return menumode;
	}
	public String getModuleid() {
		return moduleid;
	}
	public String getModulename() {
		return modulename;
	}
	public String getMsg() {
		return msg;
	}
	public int getNum() {
		return num;
	}
	public int getStepcode() {
		return stepcode;
	}
	public void setDllname(String dllname) {
		this.dllname = dllname;
	}
	public void setDllurl(String dllurl) {
		this.dllurl = dllurl;
	}

	public void setHasSearch(int hasSearch) {
		this.hasSearch = hasSearch;
	}
	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}
	public void setMenumode(int menumode) {
		this.menumode = menumode;
	}
	public void setModuleid(String moduleid) {
		this.moduleid = moduleid;
	}
	public void setModulename(String modulename) {
		this.modulename = modulename;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setStepcode(int stepcode) {
		this.stepcode = stepcode;
	}
	






	
}
