/*
 * Holds one detail table entry as five strings: a display text, a setting, a SQL statement, an
 * object id and a field union value. All five start as null. Capitalised fields are set without
 * this., since their parameter names differ in case.
 */
package com.welnodor.entities;

/**
 * 明细表
 *
 */
public class TabPageModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	//名称
	private String FormText;
	//设定特性
	private String DLLCoid;
	//语句
	private String DLLSql;
	//ID 序号
	private String ObjectId;
	//单据字段[名称]性质
	private String UnionValue;
	public String getDLLCoid() {
		return DLLCoid;
	}
	public String getDLLSql() {
		return DLLSql;
	}
	public String getFormText() {
		return FormText;
	}
	public String getObjectId() {
		return ObjectId;
	}
	public String getUnionValue() {
		return UnionValue;
	}
	public void setDLLCoid(String dLLCoid) {
		DLLCoid = dLLCoid;
	}
	public void setDLLSql(String dLLSql) {
		DLLSql = dLLSql;
	}
	public void setFormText(String formText) {
		FormText = formText;
	}
	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}
	public void setUnionValue(String unionValue) {
		UnionValue = unionValue;
	}
}
