/*
 * Software information: a code and name, a logo, a home page url, an rfid prefix, a location
 * switch and time, and an oaurl. Some fields are public with no accessors, and the rest are
 * private with getters and setters.
 */
package com.welnodor.entities;

public class SoftInfoEntity extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 软件code
	 */
	private String softcode;

	/**
	 * 软件名字
	 */
	private String softname;

	/**
	 * 软件logo
	 */
	public String softlogo;

	/**
	 * 首页地址
	 */
	public String homepageurl;

	/**
	 * rfid的编码规则 001001001001001001001001
	 */
	public String rfidprefix;
	/**
	 * The default 0 holds until setLocationenable is called.
	 */
	private int locationenable;//1可定位，0不可以
	/**
	 * No unit is given for locationtime; it is an int that defaults to 0 and is returned
	 * unchanged.
	 */
	private int locationtime;
	
	public String oaurl;
	 
	public String getOaurl() {
		return oaurl;
	}

	public void setOaurl(String oaurl) {
		this.oaurl = oaurl;
	}

	public String getSoftcode() {
		return softcode;
	}

	public void setSoftcode(String softcode) {
		this.softcode = softcode;
	}

	public String getSoftname() {
		return softname;
	}

	public void setSoftname(String softname) {
		this.softname = softname;
	}

	public int getLocationenable() {
		return locationenable;
	}

	public void setLocationenable(int locationenable) {
		this.locationenable = locationenable;
	}

	public int getLocationtime() {
		return locationtime;
	}

	public void setLocationtime(int locationtime) {
		this.locationtime = locationtime;
	}

}
