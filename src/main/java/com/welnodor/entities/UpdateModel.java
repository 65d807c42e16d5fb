/*
 * Carries an update notice: text, a download address, a force flag held as an int, a numeric
 * version code and a version name.
 */
package com.welnodor.entities;

public class UpdateModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	//更新内容
	private String content;
	//更新地址
	private String url;
	//强制更新
	private int iskeep;
	//版本号
	private int versioncode;
	//版本名称
	private String versionname;
	public String getContent() {
		return content;
	}
	public int getIskeep() {
		return iskeep;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * The version code is an int, so builds compare numerically; for example, 12 > 9, whereas the
	 * text names "12" and "9" would sort the other way.
	 */
	public int getVersioncode() {
		return versioncode;
	}
	public String getVersionname() {
		return versionname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIskeep(int iskeep) {
		this.iskeep = iskeep;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
}
