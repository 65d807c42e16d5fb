/*
 * Bean built from code, name and parent; lat, lon and address are public fields that stay 0.0 and
 * null until a caller fills them.
 */
package com.welnodor.model;

import java.io.Serializable;

/**
 * 城市/定位结果: the city of a location fix with its coordinates and address.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String name;
	public String parent;
	public double lat;
	public double lon;
	public String address;

	public City(String code, String name, String parent) {
		this.code = code;
		this.name = name;
		this.parent = parent;
	}
}
