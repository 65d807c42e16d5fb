/*
 * Holds one menu configuration as mutable properties with plain accessors: moduleid, menu name and
 * struct, dirid, menuid, subid and subname, mode, bmpspec, search flag, purview, url, and dll name
 * and url. The fields match DesktopModel's, except that this class has no id and spells the module
 * field moduleid.
 */
package com.welnodor.entities;

public class MenuConfigModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String moduleid;
	public String getModuleid() {
		return moduleid;
	}
	public void setModuleid(String moduleid) {
		this.moduleid = moduleid;
	}

	private String menuname;
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	private String menustruct;
	public String getMenustruct() {
		return menustruct;
	}
	public void setMenustruct(String menustruct) {
		this.menustruct = menustruct;
	}
	/**
	 * The int ids default to 0, so an entry whose dirid, menuid or subid was never set cannot be
	 * told apart from one set to 0.
	 */
	private int dirid;
	public int getDirid() {
		return dirid;
	}
	public void setDirid(int dirid) {
		this.dirid = dirid;
	}
	private int menuid;
	public int getMenuid() {
		return menuid;
	}
	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}
	private int menumode;
	public int getMenumode() {
		return menumode;
	}
	public void setMenumode(int menumode) {
		this.menumode = menumode;
	}
	private int subid;
	public int getSubid() {
		return subid;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}
	private String subname;
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	private String bmpspec;
	public String getBmpspec() {
		return bmpspec;
	}
	public void setBmpspec(String bmpspec) {
		this.bmpspec = bmpspec;
	}
	/**
	 * hasSearch is an int, not a boolean, so the setter takes any number; only the code that reads
	 * it gives the value meaning.
	 */
	private int hasSearch;
	public int getHasSearch() {
		return hasSearch;
	}
	public void setHasSearch(int hasSearch) {
		this.hasSearch = hasSearch;
	}
	private int purview;
	public int getPurview() {
		return purview;
	}
	public void setPurview(int purview) {
		this.purview = purview;
	}
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private String dllname;
	public String getDllname() {
		return dllname;
	}
	public void setDllname(String dllname) {
		this.dllname = dllname;
	}
	private String dllurl;
	public String getDllurl() {
		return dllurl;
	}
	public void setDllurl(String dllurl) {
		this.dllurl = dllurl;
	}

}
