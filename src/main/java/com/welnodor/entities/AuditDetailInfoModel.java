/*
 * Serializable holder for two raw strings, attach and columns, set and read through plain
 * accessors without parsing.
 */
package com.welnodor.entities;

public class AuditDetailInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String attach;
    private String columns;

    public String getAttach() {
        return attach;
    }

    public String getColumns() {
        return columns;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }
}
