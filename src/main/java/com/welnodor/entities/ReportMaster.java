/*
 * Master report record holding column, data, key-field, total and filter strings plus a JSONArray,
 * each with a plain getter and setter.
 */
package com.welnodor.entities;

import org.json.JSONArray;

public class ReportMaster extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String columns;//列
	private String data;//数据
	private String primary;//关键字段
	/**
	 * ja is held by reference, so changes made to the array after setJa are visible through getJa.
	 */
	private JSONArray ja;
	/**
	 * The field is capitalised Total, while its parameter in setTotal is a lowercase total, so
	 * that setter assigns it without this.
	 */
	private String Total;//总数
	private String filter;//过滤条件
	 
	
	public String getColumns() {
		return columns;
	}
	public String getData() {
		return data;
	}
	public String getFilter() {
		return filter;
	}
	public JSONArray getJa() {
		return ja;
	}
	public String getPrimary() {
		return primary;
	}
	public String  getTotal() {
		return Total;
	}
	public void setColumns(String columns) {
		this.columns = columns;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public void setJa(JSONArray ja) {
		this.ja = ja;
	}
	public void setPrimary(String primary) {
		this.primary = primary;
	}
	public void setTotal(String total) {
		Total = total;
	}
	
	
	
}
