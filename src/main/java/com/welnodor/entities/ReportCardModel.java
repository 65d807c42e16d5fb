/*
 * Carries three strings for a report card: data, columns and rights. Nothing here parses them, so
 * each is returned exactly as it was set, or null if never set.
 */
package com.welnodor.entities;

public class ReportCardModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String data;//数据
	private String columns;//列
	private String rights;//权限

	public String getColumns() {
		return columns;
	}
	public String getData() {
		return data;
	}
	public String getRights() {
		return rights;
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






	
}
