/*
 * Holds menu-related settings as mutable properties, declared together at the top and exposed
 * through plain accessors. The fields match MenuConfigModel's by name and type, except that this
 * class adds id and spells the module field modelid rather than moduleid. Copying between the two
 * classes therefore needs that one field mapped by hand.
 */
package com.welnodor.entities;

public class DesktopModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * int fields default to 0 and String fields to null, so an unset menuid, dirid or purview
	 * reads as 0 rather than as missing.
	 */
	private int id;
	private String modelid;
	private String menuname;
	private String menustruct;
	private int dirid;
	private int menuid;
	private int menumode;
	private int subid;
	private String subname;	
	private String bmpspec;	
	/**
	 * hasSearch is an int rather than a boolean, so the setter accepts any value, not only 0 and
	 * 1.
	 */
	private int hasSearch;	//是否有搜索按钮
	private int purview;
	private String url;
	private String dllname;
	private String dllurl;
	
	public int getPurview() {
		return purview;
	}
	public void setPurview(int purview) {
		this.purview = purview;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getModelid() {
		return modelid;
	}
	public void setModelid(String modelid) {
		this.modelid = modelid;
	}
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public String getMenustruct() {
		return menustruct;
	}
	public void setMenustruct(String menustruct) {
		this.menustruct = menustruct;
	}
	public int getDirid() {
		return dirid;
	}
	public void setDirid(int dirid) {
		this.dirid = dirid;
	}
	public int getMenuid() {
		return menuid;
	}
	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}
	public int getMenumode() {
		return menumode;
	}
	public void setMenumode(int menumode) {
		this.menumode = menumode;
	}
	public int getSubid() {
		return subid;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	public String getBmpspec() {
		return bmpspec;
	}
	public void setBmpspec(String bmpspec) {
		this.bmpspec = bmpspec;
	}
	
	public int getHasSearch() {
		return hasSearch;
	}
	public void setHasSearch(int hasSearch) {
		this.hasSearch = hasSearch;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDllname() {
		return dllname;
	}
	public void setDllname(String dllname) {
		this.dllname = dllname;
	}
	public String getDllurl() {
		return dllurl;
	}
	public void setDllurl(String dllurl) {
		this.dllurl = dllurl;
	}
}
