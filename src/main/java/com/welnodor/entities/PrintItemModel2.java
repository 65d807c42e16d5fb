/*
 * Has the same fields and cloning as PrintItemModel but is a separate type, so a PrintItemModel2
 * cannot go where a PrintItemModel is expected, or the reverse.
 */
package com.welnodor.entities;

/**
 * 打印的每个项实体
 *
 */
public class PrintItemModel2 extends BaseModel implements Cloneable {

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
     * This is a shallow field-by-field copy, so the clone and the original share their strings. On
     * CloneNotSupportedException it prints the trace and returns null.
     */
    @Override
    public Object clone() {
        PrintItemModel2 printItem = null;
        try {
            printItem = (PrintItemModel2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return printItem;
    }


}
