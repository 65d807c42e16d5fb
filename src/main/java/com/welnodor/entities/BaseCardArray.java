/*
 * Serializable holder for first, second, other, key and value strings, each reached through plain
 * accessors, plus a public data string.
 */
package com.welnodor.entities;

public class BaseCardArray extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String first;
    private String key;
    private String other;
    private String second;
    private String value;
    /**
     * Public and without accessors, so it is set and read directly.
     */
    public String data;

    public String getFirst() {
        return first;
    }

    public String getKey() {
        return key;
    }

    public String getOther() {
        return other;
    }

    public String getSecond() {
        return second;
    }

    public String getValue() {
        return value;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
