package com.welnodor.model;

import com.welnodor.entities.BaseModel;

/**
 * Style and text for one row of a sweep card. The style flags are ints rather than booleans.
 */
public class SweepCardDetailModel extends BaseModel {

	public int id;
	/** 对应代扫卡上面的id **/
	public int rowid;
	/** 顺序 **/
	public int orderid;

	/** 行高 **/
	public int rowheight;
	/** 背景颜色 **/
	public String bcolor;
	/** 选中背景颜色 **/
	public String dbcolor;
	/** 选中的前景颜色 **/
	public String dfcolor;
	/** 显示的文本内容 **/
	public String displaytext;
	/** 粗体 **/
	public int fbold;
	/** 前景颜色 **/
	public String fcolor;
	/** 斜体 **/
	public int fitalic;
	/** 字体名称 **/
	public String fontname;
	/** 字体大小 **/
	public int fontsize;
	/** 字体是否带删除线 **/
	public int fstrikeline;
	/** 显示在右边 **/
	public int rightalign;

}
