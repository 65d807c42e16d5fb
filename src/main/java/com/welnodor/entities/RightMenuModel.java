/*
 * One menu action definition: an id and name, a menutype code, an actiontype, a condition and
 * three messages, a refresh flag, an actionsql string, and a dll name with ten positional string
 * parameters. It is a plain bean, so any branching on these values happens in its callers.
 */
package com.welnodor.entities;

public class RightMenuModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The int id defaults to 0 until setId is called, so an unset id cannot be told apart from an
	 * id of 0.
	 */
	private int id;
	private String menuname;
	/**
	 * setMenutype accepts any int, so codes other than 0 and 1 are stored and returned unchanged.
	 */
	private int menutype;//0:简单更新操作 1:DLL自定义操作
	/**
	 * No codes are listed for actiontype in this class; the value is stored and returned as given.
	 */
	private int actiontype;
	private String menucond;//前提条件
	private String beforemsg;//操作前友情提示
	private String errormsg;//操作失败的错误提示
	private String successmsg;//操作成功的提示
	/**
	 * The default 0 holds until setIfrefresh is called, and any value is accepted.
	 */
	private int ifrefresh;//操作完是否刷新列表 1刷新
	
	/**
	 * The SQL is held only as text; this class neither builds nor runs it.
	 */
	private String actionsql;//操作的SQL
	private String dllname;//dll名称
	/**
	 * The ten parameters are separate fields rather than a list, so each has its own getter and
	 * setter, and any parameter that is not set stays null.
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
	
	public String getActionsql() {
		return actionsql;
	}

	public int getActiontype() {
		return actiontype;
	}

	public String getBeforemsg() {
		return beforemsg;
	}

 	public String getDllname() {
		return dllname;
	}

	public String getDllpar1() {
		return dllpar1;
	}

	/**
	 * The accessors are in alphabetical order, so getDllpar10 comes between getDllpar1 and
	 * getDllpar2, but it still reads the tenth parameter.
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

	public String getErrormsg() {
		return errormsg;
	}

	public int getId() {
		return id;
	}

	public int getIfrefresh() {
		return ifrefresh;
	}

	public String getMenucond() {
		return menucond;
	}

	public String getMenuname() {
		return menuname;
	}

	public int getMenutype() {
		return menutype;
	}

	public String getSuccessmsg() {
		return successmsg;
	}

	public void setActionsql(String actionsql) {
		this.actionsql = actionsql;
	}

	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}

	public void setBeforemsg(String beforemsg) {
		this.beforemsg = beforemsg;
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

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIfrefresh(int ifrefresh) {
		this.ifrefresh = ifrefresh;
	}

	public void setMenucond(String menucond) {
		this.menucond = menucond;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public void setMenutype(int menutype) {
		this.menutype = menutype;
	}

	public void setSuccessmsg(String successmsg) {
		this.successmsg = successmsg;
	}
	
	
	
	
}
