/*
 * Serializable card setting with a color string, a field text and an integer size. Only the field
 * getter transforms its value.
 */
package com.welnodor.entities;

import android.text.TextUtils;

public class BaseCard extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String color;
    private String field;
    private int size;

    public String getColor() {
        return color;
    }

    public String getField() {
        // A null or empty field is returned as is. Otherwise, each two-character backslash-n
        // sequence becomes a real newline, so "A\nB" as stored text reads back as two lines.
        if (TextUtils.isEmpty(field))
            return field;
        return this.field.replace("\\n", "\n");
    }

    public int getSize() {
        return size;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
