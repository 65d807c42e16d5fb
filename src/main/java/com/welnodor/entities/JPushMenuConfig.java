/*
 * Holds DLLFileName, MenuCaption, Purview, ModuleId and DLLCoid, all as Strings with plain
 * accessors.
 */
package com.welnodor.entities;

public class JPushMenuConfig extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String DLLFileName;

	public String getDLLFileName() {
		return DLLFileName;
	}

	/**
	 * Each parameter differs from its field only in letter case, which lets the bare assignment
	 * reach the field; naming the parameter exactly like the field would make it assign to itself.
	 */
	public void setDLLFileName(String dLLFileName) {
		DLLFileName = dLLFileName;
	}

	private String MenuCaption;
	public String getMenuCaption() {
		return MenuCaption;
	}
	public void setMenuCaption(String menuCaption) {
		MenuCaption = menuCaption;
	}
	
	private String Purview;
	public String getPurview() {
		return Purview;
	}
	public void setPurview(String purview) {
		Purview = purview;
	}
	
	private String ModuleId;
	public String getModuleId() {
		return ModuleId;
	}
	public void setModuleId(String moduleId) {
		ModuleId = moduleId;
	}
	
	private String DLLCoid;
	public String getDLLCoid() {
		return DLLCoid;
	}
	public void setDLLCoid(String dLLCoid) {
		DLLCoid = dLLCoid;
	}
}
