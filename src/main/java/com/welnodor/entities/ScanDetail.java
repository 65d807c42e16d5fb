/*
 * Scan result holding a Master and a Detail data string, a separate columns string for each, and a
 * UnionDetailField and UnionDetailValue pair. Every field has a plain getter and setter.
 */
package com.welnodor.entities;

public class ScanDetail extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * The capitalised fields differ in case from the setter parameters, so the setters assign them
	 * without this.
	 */
	private String UnionDetailField;
	private String UnionDetailValue;
	/**
	 * Master and detail each have their own columns string, so a reader pairs Master with
	 * MasterColumns and Detail with DetailColumns.
	 */
	private String MasterColumns;
	private String DetailColumns;
	private String Master;
	private String Detail;

	public String getDetail() {
		return Detail;
	}
	public String getDetailColumns() {
		return DetailColumns;
	}
	public String getMaster() {
		return Master;
	}
	public String getMasterColumns() {
		return MasterColumns;
	}
	public String getUnionDetailField() {
		return UnionDetailField;
	}
	public String getUnionDetailValue() {
		return UnionDetailValue;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	public void setDetailColumns(String detailColumns) {
		DetailColumns = detailColumns;
	}
	public void setMaster(String master) {
		Master = master;
	}
	public void setMasterColumns(String masterColumns) {
		MasterColumns = masterColumns;
	}
	public void setUnionDetailField(String unionDetailField) {
		UnionDetailField = unionDetailField;
	}
	public void setUnionDetailValue(String unionDetailValue) {
		UnionDetailValue = unionDetailValue;
	}

	
	
	
	
	
}
