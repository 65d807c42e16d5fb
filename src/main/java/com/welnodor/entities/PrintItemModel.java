/*
 * Describes one printable field with its text, position, size, font size, field name, caption and
 * type. clone gives a copy that can be placed separately from its template.
 */
package com.welnodor.entities;

/**
 * 打印的每个项实体
 * 
 */
public class PrintItemModel extends BaseModel implements Cloneable {

	private static final long serialVersionUID = 1L;

	public String text;
	public double top;
	public double left;
	public double width;
	public double fontSize;
	public double height;
	
	/**
	 * 字段名称
	 */
	public String fieldname;

	/**
	 * 打印时显示的标题
	 */
	public String printtext;

	/**
	 * 字段类型
	 */
	public int fieldType;

	/**
	 * super.clone copies each field, so the copy shares the same String references, which is
	 * harmless because strings are immutable. If CloneNotSupportedException is thrown, the stack
	 * trace is printed and null is returned.
	 */
	@Override
	public Object clone() {
		PrintItemModel printItem = null;
		try {
			printItem = (PrintItemModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return printItem;
	}
	

}
