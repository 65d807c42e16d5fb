/*
 * Master record for a scan batch: the master data string, its column list, and a key field name
 * and value, all stored as set.
 */
package com.welnodor.entities;

public class ScanBatchMrpMaster extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String Master; // 数据
	private String MasterColumns; // 列
	/**
	 * ParmaryKey and ParmaryValue have separate setters, and nothing here keeps the pair
	 * consistent when only one of them changes.
	 */
	private String ParmaryKey; // 唯一关键字段
	private String ParmaryValue; // 关键字段值

	public String getMaster() {
		return Master;
	}

	public String getMasterColumns() {
		return MasterColumns;
	}

	public String getParmaryKey() {
		return ParmaryKey;
	}

	public String getParmaryValue() {
		return ParmaryValue;
	}

	/**
	 * The fields start with a capital letter and the parameters are lowercase, so these setters
	 * assign them without this.
	 */
	public void setMaster(String master) {
		Master = master;
	}

	public void setMasterColumns(String masterColumns) {
		MasterColumns = masterColumns;
	}

	public void setParmaryKey(String parmaryKey) {
		ParmaryKey = parmaryKey;
	}

	public void setParmaryValue(String parmaryValue) {
		ParmaryValue = parmaryValue;
	}

}
