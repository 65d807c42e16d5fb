/*
 * Serializable holder for columns, key, purview and rights strings, stored unparsed and exposed
 * through plain getters and setters with no checks.
 */
package com.welnodor.entities;

public class BaseInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String columns;
    private String key;
    private String purview;
    private String rights;

    public String getColumns() {
        return columns;
    }

    public String getKey() {
        return key;
    }

    public String getPurview() {
        return purview;
    }

    public String getRights() {
        return rights;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPurview(String purview) {
        this.purview = purview;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }
}
