/*
 * Holds filters, columns, data and a union key as Strings, plus a fastjson array, each through
 * plain accessors.
 */
package com.welnodor.entities;

import com.alibaba.fastjson.JSONArray;

public class BillKdData extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String getFilters() {
		return filters;
	}
	public void setFilters(String filters) {
		this.filters = filters;
	}
	public String getColumns() {
		return columns;
	}
	public void setColumns(String columns) {
		this.columns = columns;
	}
	/**
	 * These fields are declared after some of their accessors, which Java allows; ja is not
	 * derived from data, so both must be set separately.
	 */
	private String filters;
	private String columns;
	private String data;
	private String unionKey;
	public String getUnionKey() {
		return unionKey;
	}
	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	private JSONArray ja;
	public JSONArray getJa() {
		return ja;
	}
	public void setJa(JSONArray ja) {
		this.ja = ja;
	}

	
}
