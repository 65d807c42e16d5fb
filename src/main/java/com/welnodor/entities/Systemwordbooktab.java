/*
 * Describes one field of a form's table: its form key and field name, int flags for editing,
 * mobile display and search, a mobile width, a data format, a calculation expression with its
 * order, a user name, and a SQL data source with id, name and tag columns. The flags are ints
 * rather than booleans, so what a non-zero value means is left to callers. All values are stored
 * as given, with no checks.
 */
package com.welnodor.entities;

/**
 * 流程表格
 */
public class Systemwordbooktab extends BaseModel {
	private static final long serialVersionUID = 1L;
	//主键
	private int id;
	//单据key值
	private String sysname;
	//字段名
	private String fieldname;
	//可编辑
	private int edit;
	//手机可显示
	private int ShowMobile;
	//无资料权限可用
	private int ShowMobile1;
	//手机键盘宽度
	private int MobileWidth;
	//是否查询
	private int ifSearch;
	//文档字段
	private String DataFormat;
	//计算公式
	private String calcExpr;
	//计算顺序
	private int calcOrder;
	//用户
	private String username1;
	//数据源
	private String fieldsql;
	//Sql关联ID
	private String fieldsqlid;
	//Sql关联名称
	private String fieldsqlname;
	//隐藏ID
	private String fieldsqlTag;
	public String getCalcExpr() {
		return calcExpr;
	}
	/**
	 * calcOrder is 0 when never set, so unset fields tie with any field explicitly set to 0 when
	 * sorted by order.
	 */
	public int getCalcOrder() {
		return calcOrder;
	}
	public String getDataFormat() {
		return DataFormat;
	}
	/**
	 * edit, ifSearch, ShowMobile and ShowMobile1 are int flags that default to 0 when never set.
	 */
	public int getEdit() {
		return edit;
	}
	public String getFieldname() {
		return fieldname;
	}
	/**
	 * fieldsql, fieldsqlid, fieldsqlname and fieldsqlTag are separate strings; nothing here checks
	 * that the id and name columns occur in the SQL.
	 */
	public String getFieldsql() {
		return fieldsql;
	}
	public String getFieldsqlTag() {
		return fieldsqlTag;
	}
	public String getFieldsqlid() {
		return fieldsqlid;
	}
	public String getFieldsqlname() {
		return fieldsqlname;
	}
	public int getId() {
		return id;
	}
	public int getIfSearch() {
		return ifSearch;
	}
	/**
	 * The width defaults to 0 if it is never set.
	 */
	public int getMobileWidth() {
		return MobileWidth;
	}
	public int getShowMobile() {
		return ShowMobile;
	}
	public int getShowMobile1() {
		return ShowMobile1;
	}
	public String getSysname() {
		return sysname;
	}
	public String getUsername1() {
		return username1;
	}
	public void setCalcExpr(String calcExpr) {
		this.calcExpr = calcExpr;
	}
	public void setCalcOrder(int calcOrder) {
		this.calcOrder = calcOrder;
	}
	/**
	 * Capitalised fields such as DataFormat, MobileWidth and ShowMobile are assigned without this.
	 * because their parameter names start lower-case.
	 */
	public void setDataFormat(String dataFormat) {
		DataFormat = dataFormat;
	}
	public void setEdit(int edit) {
		this.edit = edit;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	public void setFieldsql(String fieldsql) {
		this.fieldsql = fieldsql;
	}
	public void setFieldsqlTag(String fieldsqlTag) {
		this.fieldsqlTag = fieldsqlTag;
	}
	public void setFieldsqlid(String fieldsqlid) {
		this.fieldsqlid = fieldsqlid;
	}
	public void setFieldsqlname(String fieldsqlname) {
		this.fieldsqlname = fieldsqlname;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIfSearch(int ifSearch) {
		this.ifSearch = ifSearch;
	}
	public void setMobileWidth(int mobileWidth) {
		MobileWidth = mobileWidth;
	}
	public void setShowMobile(int showMobile) {
		ShowMobile = showMobile;
	}
	public void setShowMobile1(int showMobile1) {
		ShowMobile1 = showMobile1;
	}
	public void setSysname(String sysname) {
		this.sysname = sysname;
	}
	public void setUsername1(String username1) {
		this.username1 = username1;
	}
	
}
