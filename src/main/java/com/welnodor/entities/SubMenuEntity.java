/*
 * Sub-menu entry pairing an int subid with a subname, each with a plain getter and setter and no
 * other logic.
 */
package com.welnodor.entities;

public class SubMenuEntity extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int subid;// 子menuid
	private String subname;// 名称
	  public int getSubid() {
		return subid;
	}
	  public String getSubname() {
		return subname;
	}
	  public void setSubid(int subid) {
		this.subid = subid;
	}
	  public void setSubname(String subname) {
		this.subname = subname;
	}
}
