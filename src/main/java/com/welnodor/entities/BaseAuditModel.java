package com.welnodor.entities;

/**
 * Serializable holder for columns, data and key strings, kept unparsed with plain accessors.
 */
public class BaseAuditModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String columns;
    private String data;
    private String key;

    public String getColumns() {
        return columns;
    }

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
