/*
 * Serializable holder for one string, backselected, with a plain getter and setter.
 */
package com.welnodor.entities;

public class AuditDetailModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String backselected;

    public String getBackselected() {
        return backselected;
    }

    public void setBackselected(String backselected) {
        this.backselected = backselected;
    }
}
