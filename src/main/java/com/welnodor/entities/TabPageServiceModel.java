/*
 * Describes one detail tab of a form: its id and form key, the tab name and key, the detail table
 * name and SQL, the union value and module that link it to the master record, int settings for
 * type, report use, refresh and order, and a boolean visibility flag. Values are stored as given,
 * with no checks.
 */
package com.welnodor.entities;

/**
 *从表数据 Tabpageservice
 */
public class TabPageServiceModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	//主键
	private int id; 
	//单据的Key值
	private String formKey;	
	//选项卡名称
	private String tab;
	//表单Key值
	private String tabKey;
	//从表名
	private String detailName;
	//从表的SQL
	private String detailSQL;	
	//关联key值
	private String unionValue;
	//关联主表Key值
	private String UnionModule;
	//表体类型
	private int detailType;
	//是否使用自由报表
	private int rightVisible;
	//是否显示
	private boolean isVisible;
	//自动刷新
	private int autoRefresh;
	//顺序
	private int  orderId;
	/**
	 * autoRefresh is an int, not a boolean, and is 0 when never set.
	 */
	public int getAutoRefresh() {
		return autoRefresh;
	}
	public String getDetailName() {
		return detailName;
	}
	public String getDetailSQL() {
		return detailSQL;
	}
	public int getDetailType() {
		return detailType;
	}
	public String getFormKey() {
		return formKey;
	}
	public int getId() {
		return id;
	}
	/**
	 * orderId is an int, so ordering is numeric; a tab never given an order reports 0.
	 */
	public int getOrderId() {
		return orderId;
	}
	public int getRightVisible() {
		return rightVisible;
	}
	public String getTab() {
		return tab;
	}
	public String getTabKey() {
		return tabKey;
	}
	public String getUnionModule() {
		return UnionModule;
	}
	public String getUnionValue() {
		return unionValue;
	}
	/**
	 * The boolean field is named isVisible, so its accessors are isVisible() and setVisible(), and
	 * bean tools that map by property name see a property called visible.
	 */
	public boolean isVisible() {
		return isVisible;
	}
	public void setAutoRefresh(int autoRefresh) {
		this.autoRefresh = autoRefresh;
	}
	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}
	public void setDetailSQL(String detailSQL) {
		this.detailSQL = detailSQL;
	}
	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}
	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setRightVisible(int rightVisible) {
		this.rightVisible = rightVisible;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
	public void setTabKey(String tabKey) {
		this.tabKey = tabKey;
	}
	/**
	 * UnionModule is capitalised, so it is assigned without this., unlike unionValue below, which
	 * needs this. because its parameter has the same name.
	 */
	public void setUnionModule(String unionModule) {
		UnionModule = unionModule;
	}
	public void setUnionValue(String unionValue) {
		this.unionValue = unionValue;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	} 	
}
