/*
 * Bean for a push message; id and total default to 0 when they are never set, while title and desc
 * stay null.
 */
package com.welnodor.entities;

/**
 * A push message's extras: the notification id, its title and text, and the unread total shown
 * on the launcher badge (0 clears the notification).
 */
public class MessageModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String desc;
	private int total;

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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
