/*
 * Serializable holder for audit step data. Every value is a String, including count and index, so
 * numeric use requires parsing by the caller.
 */
package com.welnodor.entities;

public class AuditStepModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String count;
    private String index;
    private String stepcode;
    private String stepgroup;
    private String stepover;

    public String getCount() {
        return count;
    }

    public String getIndex() {
        return index;
    }

    public String getStepcode() {
        return stepcode;
    }

    public String getStepgroup() {
        return stepgroup;
    }

    public String getStepover() {
        return stepover;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setStepcode(String stepcode) {
        this.stepcode = stepcode;
    }

    public void setStepgroup(String stepgroup) {
        this.stepgroup = stepgroup;
    }

    public void setStepover(String stepover) {
        this.stepover = stepover;
    }

    /**
     * Public field with no accessors; it is read and written directly, unlike the private fields
     * above.
     */
    public String condflag;
}
