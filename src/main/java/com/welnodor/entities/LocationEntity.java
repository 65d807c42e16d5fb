/*
 * Bean for one location reading: latitude and lontitude are doubles that default to 0.0, so an
 * unset coordinate reads as 0, while the address and time are strings.
 */
package com.welnodor.entities;

/**
 * One location fix as sent with savelocation: coordinates, address and fix time.
 */
public class LocationEntity extends BaseModel {
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double lontitude;
	private String addr;
	private String time;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLontitude() {
		return lontitude;
	}
	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
