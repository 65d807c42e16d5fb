/*
 * Describes a print page: its title, its size in millimetres, an items string and a list of
 * PrintItemModel entries. clone gives the copy its own list.
 */
package com.welnodor.entities;

import java.util.ArrayList;

/**
 * 打印模型实体
 * 
 */
public class PrintModel extends BaseModel implements Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * 打印标题
	 */
	public String pageTitle;

	/**
	 * 纸张宽 mm-毫米
	 */
	public int pageWidth;

	/**
	 * 纸张高 mm-毫米
	 */
	public int pageHeight;

	/**
	 * 具体要打印的项
	 */
	public ArrayList<PrintItemModel> printItems;

	public String items;

	/**
	 * The list is copied, but its elements are not, so changing an item's top on the copy also
	 * changes the original. printItems must be non-null here, because a NullPointerException is
	 * not caught.
	 */
	@Override
	public Object clone() {
		PrintModel printItem = null;
		try {
			printItem = (PrintModel) super.clone();
			printItem.printItems = (ArrayList<PrintItemModel>) this.printItems
					.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return printItem;
	}

}
