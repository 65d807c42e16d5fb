/*
 * Carries two strings, menus and parents, with matching accessors; both stay null until set, and
 * nothing here links them to other models.
 */
package com.welnodor.entities;

/**
 * 子菜单
 */
public class SystemModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String menus;
	private String parents;
	public String getMenus() {
		return menus;
	}
	public String getParents() {
		return parents;
	}
	public void setMenus(String menus) {
		this.menus = menus;
	}
	public void setParents(String parents) {
		this.parents = parents;
	}
}
