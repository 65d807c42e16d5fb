/*
 * Pairs a menu name with a single string for its sub-menus; both start as null, and the setters
 * store whatever they are given.
 */
package com.welnodor.entities;

/***
 * 系统权限菜单主数据
 */
public class SystemMenuModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	/***菜单名称*/
	private String menuname;
	/***子菜单名称*/
	private String menus;
	public String getMenuname() {
		return menuname;
	}
	public String getMenus() {
		return menus;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public void setMenus(String menus) {
		this.menus = menus;
	}
}
