/*
 * Plain key and value bean for a drop-down choice; both fields are null until set.
 */
package com.welnodor.entities;

/**
 * 下拉项: key is the stored value, value the text shown.
 */
public class ComboxModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
