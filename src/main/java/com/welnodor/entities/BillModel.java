/*
 * Holds a bill's code, params, detail and master as Strings, plus a list of FieldModel entries,
 * through plain accessors.
 */
package com.welnodor.entities;

import java.util.List;

public class BillModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	private String billCode;
	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	private String billParams;
	public String getBillParams() {
		return billParams;
	}

	public void setBillParams(String billParams) {
		this.billParams = billParams;
	}
	/**
	 * The list is kept by reference and is null until set; it is independent of the billMaster
	 * string, so changing one does not update the other.
	 */
	private List<FieldModel> billMasterList;
	public List<FieldModel> getBillMasterList() {
		return billMasterList;
	}
	public void setBillMasterList(List<FieldModel> billMasterList) {
		this.billMasterList = billMasterList;
	}
	private String billDetail;
	
	public String getBillDetail() {
		return billDetail;
	}

	public void setBillDetail(String billDetail) {
		this.billDetail = billDetail;
	}

	private String billMaster;
	public String getBillMaster() {
		return billMaster;
	}

	public void setBillMaster(String billMaster) {
		this.billMaster = billMaster;
	}
}
