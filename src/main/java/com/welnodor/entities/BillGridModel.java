/*
 * Bundles rights, columns, key and data Strings with a fastjson array, each behind plain
 * accessors. Nothing here parses the columns or data strings into the array, so each value must be
 * set on its own.
 */
package com.welnodor.entities;

import com.alibaba.fastjson.JSONArray;

public class BillGridModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String rights;
	public String getRights() {
		return rights;
	}
	public void setRights(String rights) {
		this.rights = rights;
	}
	
	private String columns;
	public String getColumns() {
		return columns;
	}
	public void setColumns(String columns) {
		this.columns = columns;
	}
	
	private String key;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	private JSONArray jsonArray;
	public JSONArray getJsonArray() {
		return jsonArray;
	}
	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
