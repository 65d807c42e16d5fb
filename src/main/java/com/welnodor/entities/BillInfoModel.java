/*
 * Four String properties with plain accessors, all null until set and never validated here.
 */
package com.welnodor.entities;

public class BillInfoModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String rights;
	public String getRights() {
		return rights;
	}
	public void setRights(String rights) {
		this.rights = rights;
	}
	
	private String purview;
	public String getPurview() {
		return purview;
	}
	public void setPurview(String purview) {
		this.purview = purview;
	}
	
	private String key;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * detailkey is stored apart from key, so setting one leaves the other unchanged.
	 */
	private String detailkey;
	public String getDetailkey() {
		return detailkey;
	}
	public void setDetailkey(String detailkey) {
		this.detailkey = detailkey;
	}
}
