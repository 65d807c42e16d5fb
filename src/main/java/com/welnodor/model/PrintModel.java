/*
 * Page title, width, height and a list of PrintItemModel items; a plain holder with no base class.
 */
package com.welnodor.model;

import com.welnodor.entities.PrintItemModel;

import java.util.ArrayList;

public class PrintModel {

	/** 页面标题 **/
	public String pageTitle;

	/** 页面宽度 **/
	public int pageWidth;

	/** 页面高度 **/
	public int pageHeight;

	/** 打印的内容 **/
	public ArrayList<PrintItemModel> printItems;

}
