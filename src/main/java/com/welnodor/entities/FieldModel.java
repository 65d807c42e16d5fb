/*
 * Describes one field's settings as mutable properties: username and fieldname, a calc expression,
 * combo data and a default value, SQL text with its id and name columns, type, reload and union
 * fields, format, control colour and several flags. Every accessor only reads or writes its own
 * field. Nothing here parses the SQL or the expression, or checks that related values agree.
 */
package com.welnodor.entities;

public class FieldModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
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

	private String calcexpr;
	public String getCalcexpr() {
		return calcexpr;
	}
	public void setCalcexpr(String calcexpr) {
		this.calcexpr = calcexpr;
	}

	private String comBoxData;
	public String getComBoxData() {
		return comBoxData;
	}
	public void setComBoxData(String comBoxData) {
		this.comBoxData = comBoxData;
	}

	private String defaultvalue;
	public String getDefaultvalue() {
		return defaultvalue;
	}
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}


	/**
	 * edited, nullable and visible are ints, not booleans, so they default to 0 and accept any
	 * number; callers decide which values count as set.
	 */
	private int edited;
	public int getEdited() {
		return edited;
	}
	public void setEdited(int edited) {
		this.edited = edited;
	}

	/**
	 * The SQL is stored exactly as given; fieldsqlid and fieldsqlname are held separately and are
	 * not checked against it here.
	 */
	private String fieldsql;
	public String getFieldsql() {
		return fieldsql;
	}
	public void setFieldsql(String fieldsql) {
		this.fieldsql = fieldsql;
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
	
	private int nullable;
	public int getNullable() {
		return nullable;
	}
	public void setNullable(int nullable) {
		this.nullable = nullable;
	}
	
	/**
	 * fieldtype is a String here, while GridColumnModel keeps its fieldtype as an int, so moving
	 * values between the two classes needs a conversion.
	 */
	private String fieldtype;
	public String getFieldtype() {
		return fieldtype;
	}
	public void setFieldtype(String fieldtype) {
		this.fieldtype = fieldtype;
	}
	
	private String reloadfields;
	public String getReloadfields() {
		return reloadfields;
	}
	public void setReloadfields(String reloadfields) {
		this.reloadfields = reloadfields;
	}
	
	private int visible;
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	
	private String controlColor;
	public String getControlColor() {
		return controlColor;
	}
	public void setControlColor(String controlColor) {
		this.controlColor = controlColor;
	}
	
	private String unionfields;
	public String getUnionfields() {
		return unionfields;
	}
	public void setUnionfields(String unionfields) {
		this.unionfields = unionfields;
	}
	
	private String unionvalue;
	public String getUnionvalue() {
		return unionvalue;
	}
	public void setUnionvalue(String unionvalue) {
		this.unionvalue = unionvalue;
	}

	private String dataformat;
	public String getDataformat() {
		return dataformat;
	}
	public void setDataformat(String dataformat) {
		this.dataformat = dataformat;
	}
	
	/**
	 * As a primitive boolean this defaults to false, and its getter uses the JavaBeans is-prefix
	 * form, isHasAddModel.
	 */
	private boolean hasAddModel;
	public boolean isHasAddModel() {
		return hasAddModel;
	}
	public void setHasAddModel(boolean hasAddModel) {
		this.hasAddModel = hasAddModel;
	}
}
