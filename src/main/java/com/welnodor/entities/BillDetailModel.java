/*
 * Holds one detail record as plain mutable properties, each a private field with a getter that
 * returns it and a setter that replaces it. No accessor checks or converts input, so String fields
 * stay null and int fields stay 0 until they are set.
 */
package com.welnodor.entities;

public class BillDetailModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private int MxId;
	public int getMxId() {
		return MxId;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, which lets the
	 * bare assignment reach the field; naming the parameter MxId would make it assign to itself.
	 */
	public void setMxId(int mxId) {
		MxId = mxId;
	}

	private String ParentDLLCoid;
	public String getParentDLLCoid() {
		return ParentDLLCoid;
	}
	public void setParentDLLCoid(String parentDLLCoid) {
		ParentDLLCoid = parentDLLCoid;
	}

	private int CodeCount;
	public int getCodeCount() {
		return CodeCount;
	}
	public void setCodeCount(int codeCount) {
		CodeCount = codeCount;
	}
	
	private String DLLCoid;
	public String getDLLCoid() {
		return DLLCoid;
	}
	public void setDLLCoid(String dLLCoid) {
		DLLCoid = dLLCoid;
	}
	private String BilldocumentId;
	public String getBilldocumentId() {
		return BilldocumentId;
	}
	public void setBilldocumentId(String billdocumentId) {
		BilldocumentId = billdocumentId;
	}
	
	private String Params;
	public String getParams() {
		return Params;
	}
	public void setParams(String params) {
		Params = params;
	}
	private int isView;
	public int getIsView() {
		return isView;
	}
	public void setIsView(int isView) {
		this.isView = isView;
	}
	
	
	private String ProductId;
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
}
