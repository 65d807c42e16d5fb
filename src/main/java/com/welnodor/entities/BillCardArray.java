/*
 * Serializable holder for first, second and other strings plus a data string with accessors.
 */
package com.welnodor.entities;

public class BillCardArray extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String first;

    private String other;
    private String second;
    /**
     * data is public yet also has a getter and setter, so it can change through either route.
     */
    public String data;

    public String getData() {
        return data;
    }

    public String getFirst() {
        return first;
    }

    public String getOther() {
        return other;
    }

    public String getSecond() {
        return second;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
