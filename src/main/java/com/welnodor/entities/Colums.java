/*
 * Describes a column with six String properties and plain accessors; values that look numeric,
 * such as width and orderid, stay Strings, so any conversion is left to the caller.
 */
package com.welnodor.entities;

public class Colums extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String fieldname;

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	private String username1;
	public String getUsername1() {
		return username1;
	}
	public void setUsername1(String username1) {
		this.username1 = username1;
	}
	
	
	/**
	 * GridColumnModel keeps width as an int, but here it is a String that stays null until set, so
	 * callers must check it and parse it before doing arithmetic.
	 */
	private String width;
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	
	
	private String tab;
	public String getTab() {
		return tab;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
	
	
	
	private String orderid;
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	
	private String edit;
	public String getEdit() {
		return edit;
	}
	public void setEdit(String edit) {
		this.edit = edit;
	}
	
	
	
}
