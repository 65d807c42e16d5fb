/*
 * Report payload made of five strings: key, data, columns, total and rights. Each has a plain
 * getter and setter with no parsing, defaults or validation.
 */
package com.welnodor.entities;

public class ReportInfoModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String key;
	private String data;
	private String columns;
	/**
	 * The total is kept as a String, so any numeric use needs parsing by the reader, and null
	 * means it was never set.
	 */
	private String total;//总数
	private String rights;//权限
	public String getColumns() {
		return columns;
	}

	public String getData() {
		return data;
	}

	public String getKey() {
		return key;
	}

	public String getRights() {
		return rights;
	}

	public String getTotal() {
		return total;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
}
