/*
 * Mirrors PrintModel but holds PrintItemModel2 entries, so its list and clone work only with that
 * item type.
 */
package com.welnodor.entities;

import java.util.ArrayList;

/**
 * 打印模型实体
 *
 */
public class PrintModel2 extends BaseModel implements Cloneable {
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
    public ArrayList<PrintItemModel2> printItems;

    public String items;

    /**
     * Adding or removing entries on the copy's list leaves the original's list untouched, but both
     * lists point to the same PrintItemModel2 objects. A null printItems throws a
     * NullPointerException, which this catch does not handle.
     */
    @Override
    public Object clone() {
        PrintModel2 printItem = null;
        try {
            printItem = (PrintModel2) super.clone();
            printItem.printItems = (ArrayList<PrintItemModel2>) this.printItems
                    .clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return printItem;
    }

}
