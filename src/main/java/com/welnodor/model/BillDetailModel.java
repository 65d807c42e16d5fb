package com.welnodor.model;

import com.welnodor.entities.BaseModel;

/** 单据详情 **/
public class BillDetailModel extends BaseModel {

	/** 标题 **/
	public String Title;
	/** 内容 **/
	public String Content;
}
