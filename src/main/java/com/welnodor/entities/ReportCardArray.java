/*
 * Adds a row string to BaseCardArray, kept and returned without parsing.
 */
package com.welnodor.entities;

/**
 * 报表卡片: BaseCardArray 加上整行数据 row (JSON), 供详情和右键菜单使用
 */
public class ReportCardArray extends BaseCardArray {
	private static final long serialVersionUID = 1L;
	private String row;

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}
}
