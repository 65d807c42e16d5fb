/*
 * Public string fields for a scan definition: a key, module and tab names, print and rights values
 * as text, three more short-named fields, and the cards text.
 */
package com.welnodor.model;

import com.welnodor.entities.BaseModel;

public class SweepMainModel extends BaseModel {

	/** 1个 **/
	public String primarykey;
	public String tabmoduleid;
	public String tabname;
	public String tabname2;

	/** 是否允许打印 **/
	public String print;

	/** 是否有操作权限;空表示无权限 **/
	public String rights;

	public String gdh;
	public String gxmc;
	public String gxzt;

	/** 扫码定义卡片 **/
	public String cards;
}
