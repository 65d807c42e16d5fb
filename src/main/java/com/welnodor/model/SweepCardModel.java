/*
 * Card row linked to a scan setting by formkey, with an order, a group name, an int group
 * visibility flag and a source table key.
 */
package com.welnodor.model;

import com.welnodor.entities.BaseModel;

public class SweepCardModel extends BaseModel {
	public int id;
	/** 顺序 **/
	public int orderid;
	/** 对应扫描设置main表的id **/
	public String formkey;
	/** 分组名 **/
	public String groupname;
	/** 是否显示分组名称 **/
	public int groupvisible;
	/** 当前扫码所对应的表 **/
	public String sourcekey;
}
