/*
 * Describes a grid column through username, fieldname, width, visibility, type, format, combo data
 * and SQL id and name columns, each with plain accessors.
 */
package com.welnodor.entities;

public class GridColumnModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	private String fieldname;
	public String getFieldname() {
		return fieldname;
	}
	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}
	/**
	 * width, visible and fieldtype are ints that default to 0, so a column that was never filled
	 * in has zero width and reads 0 for visible.
	 */
	private int width;
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	private int visible;
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	
	private String fieldsqlid;
	public String getFieldsqlid() {
		return fieldsqlid;
	}
	public void setFieldsqlid(String fieldsqlid) {
		this.fieldsqlid = fieldsqlid;
	}
	private String fieldsqlname;
	public String getFieldsqlname() {
		return fieldsqlname;
	}
	public void setFieldsqlname(String fieldsqlname) {
		this.fieldsqlname = fieldsqlname;
	}
	private int fieldtype;
	public int getFieldtype() {
		return fieldtype;
	}
	public void setFieldtype(int fieldtype) {
		this.fieldtype = fieldtype;
	}
	/**
	 * Spelled comboxdata, unlike FieldModel's comBoxData, so code that copies between the two must
	 * map these accessor names by hand.
	 */
	private String comboxdata;
	public String getComboxdata() {
		return comboxdata;
	}
	public void setComboxdata(String comboxdata) {
		this.comboxdata = comboxdata;
	}
	private String dataformat;
	public String getDataformat() {
		return dataformat;
	}
	public void setDataformat(String dataformat) {
		this.dataformat = dataformat;
	}
	
	
}
