/*
 * Holds one menu entry as plain data: an int key, a display name, and two image references, one
 * for the normal state and one for the pressed state.
 */
package com.welnodor.entities;

/***
 *系统菜单
 */
public class SubSystemModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	//菜单主键
	private int id;
	//菜单名称
	private String name;
	//菜单正常图片
	private String img;
	//菜单按下图片
	private String img_over;
	
	/**
	 * The id is a primitive int, so a menu that was never given an id reports 0 rather than null.
	 */
	public int getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getImg_over() {
		return img_over;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setImg_over(String img_over) {
		this.img_over = img_over;
	}
	public void setName(String name) {
		this.name = name;
	}	
}
