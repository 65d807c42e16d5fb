/*
 * Describes one button entry as a flat set of strings: a menu label, a library name with ten
 * positional parameters, messages for the before, success and failure cases, an action and its
 * type, a tab, an order number and a visibility flag. All fields start as null, and the accessors
 * simply store and return them, so unused parameters appear as null. The ten parameter slots are
 * fixed fields rather than a list, so an eleventh would need a new field with its own getter and
 * setter.
 */
package com.welnodor.entities;

/**
 * 按钮从表
 */
public class Systempopupmenu extends BaseModel {
	/**
	 * Read by Java serialization to check that a stored stream matches this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The key is kept as text, so it is compared with equals rather than ==.
	 */
	private String id;
	private String dllname;
	/**
	 * dllpar1 to dllpar10 are positional slots that go with dllname; any slot never set stays
	 * null.
	 */
	private String dllpar1;
	private String dllpar2;
	private String dllpar3;
	private String dllpar4;
	private String dllpar5;
	private String dllpar6;
	private String dllpar7;
	private String dllpar8;
	private String dllpar9;
	private String dllpar10;
	private String menuname;
	/**
	 * msgError and msgSuccess are kept apart so each outcome can carry its own text.
	 */
	private String msgError;
	private String msgSuccess;
	/**
	 * Visibility is held as a string, not a boolean.
	 */
	private String visible;
	private String action;
	private String beforeMsg;
	/**
	 * The order number is text, so a text sort puts "10" before "2".
	 */
	private String orderid;
	private String tab;
	private String actiontype;
	public String getAction() {
		return action;
	}
	public String getActiontype() {
		return actiontype;
	}
	public String getBeforeMsg() {
		return beforeMsg;
	}
	public String getDllname() {
		return dllname;
	}
	public String getDllpar1() {
		return dllpar1;
	}
	/**
	 * Getters are declared alphabetically, so getDllpar10 sits between getDllpar1 and getDllpar2;
	 * the setters below follow the same order.
	 */
	public String getDllpar10() {
		return dllpar10;
	}
	public String getDllpar2() {
		return dllpar2;
	}
	public String getDllpar3() {
		return dllpar3;
	}
	public String getDllpar4() {
		return dllpar4;
	}
	public String getDllpar5() {
		return dllpar5;
	}
	public String getDllpar6() {
		return dllpar6;
	}
	public String getDllpar7() {
		return dllpar7;
	}
	public String getDllpar8() {
		return dllpar8;
	}
	public String getDllpar9() {
		return dllpar9;
	}
	public String getId() {
		return id;
	}
	public String getMenuname() {
		return menuname;
	}
	public String getMsgError() {
		return msgError;
	}
	public String getMsgSuccess() {
		return msgSuccess;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getTab() {
		return tab;
	}
	public String getVisible() {
		return visible;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}
	public void setBeforeMsg(String beforeMsg) {
		this.beforeMsg = beforeMsg;
	}
	public void setDllname(String dllname) {
		this.dllname = dllname;
	}
	public void setDllpar1(String dllpar1) {
		this.dllpar1 = dllpar1;
	}
	public void setDllpar10(String dllpar10) {
		this.dllpar10 = dllpar10;
	}
	public void setDllpar2(String dllpar2) {
		this.dllpar2 = dllpar2;
	}
	public void setDllpar3(String dllpar3) {
		this.dllpar3 = dllpar3;
	}
	public void setDllpar4(String dllpar4) {
		this.dllpar4 = dllpar4;
	}
	public void setDllpar5(String dllpar5) {
		this.dllpar5 = dllpar5;
	}
	public void setDllpar6(String dllpar6) {
		this.dllpar6 = dllpar6;
	}
	public void setDllpar7(String dllpar7) {
		this.dllpar7 = dllpar7;
	}
	public void setDllpar8(String dllpar8) {
		this.dllpar8 = dllpar8;
	}
	public void setDllpar9(String dllpar9) {
		this.dllpar9 = dllpar9;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}
	public void setMsgSuccess(String msgSuccess) {
		this.msgSuccess = msgSuccess;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
	public void setVisible(String visible) {
		this.visible = visible;
	}
}
