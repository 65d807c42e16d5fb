/*
 * Describes how one field links to others: an id, a menu name, a library name, a key and value
 * pair, a formula string, a display mode and a default item index.
 */
package com.welnodor.entities;

/***
 * 字段关联实体类
 */
public class UnionModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	//主键
	private int id;
	//菜单名称
	private String name;
	//DLL名称
	private String dllname;
	//关联的字段
	private String unionkey;
	//关联的字段
	private String unionvalue;
	//关联的公式
	private String unionMode;
	//0 标签 1 输入 2 提交 3 选择
	private int menumode=0;
	//默认的选项
	private int defaultItem;
	/**
	 * defaultItem is 0 when never set, which cannot be told apart from an explicit choice of item
	 * 0.
	 */
	public int getDefaultItem() {
		return defaultItem;
	}
	public String getDllname() {
		return dllname;
	}
	public int getId() {
		return id;
	}
	/**
	 * menumode starts at 0, the label mode in the field note, so an entry never given a mode
	 * reports the label mode.
	 */
	public int getMenumode() {
		return menumode;
	}
	public String getName() {
		return name;
	}
	/**
	 * The accessors are named UnionKey and UnionValue, while the fields are the lower-case
	 * unionkey and unionvalue; bean tools go by the accessor names.
	 */
	public String getUnionKey() {
		return unionkey;
	}
	public String getUnionMode() {
		return unionMode;
	}
	public String getUnionValue() {
		return unionvalue;
	}
	public void setDefaultItem(int defaultItem) {
		this.defaultItem = defaultItem;
	}
	public void setDllname(String dllname) {
		this.dllname = dllname;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMenumode(int menumode) {
		this.menumode = menumode;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUnionKey(String unionkey) {
		this.unionkey = unionkey;
	}
	public void setUnionMode(String unionMode) {
		this.unionMode = unionMode;
	}
	public void setUnionValue(String unionvalue) {
		this.unionvalue = unionvalue;
	}
}
