/*
 * Plain bean holding a banner's id, title and image address; they stay 0 or null until the setters
 * fill them.
 */
package com.welnodor.entities;

/**
 * One banner of the desktop carousel (gettitle): its image.
 */
public class CycleModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String imgurl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
