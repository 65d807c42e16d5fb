/*
 * Scan batch payload made of columns, data and rights strings plus a unionfield, each stored and
 * returned as given.
 */
package com.welnodor.entities;

/*
 * PDA 手机端实体
 */
public class ScanBatchModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String columns;//列
	private String data;//数据
	private String rights;//权限
	/**
	 * unionfield has no comment of its own; it is a plain string that stays null until
	 * setUnionfield is called.
	 */
	private String unionfield;
	public String getColumns() {
		return columns;
	}
	public String getData() {
		return data;
	}
	public String getRights() {
		return rights;
	}
	public String getUnionfield() {
		return unionfield;
	}
	public void setColumns(String columns) {
		this.columns = columns;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setRights(String rights) {
		this.rights = rights;
	}
	public void setUnionfield(String unionfield) {
		this.unionfield = unionfield;
	}

	


	
}
