/*
 * Serializable holder for update data: columns, data, filenum and unions strings with accessors.
 */
package com.welnodor.entities;

public class BaseUpdateModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String columns;
    private String data;
    private String filenum;
    /**
     * filevisible and rights are public fields with no getters or setters, unlike the private
     * fields around them.
     */
    public String filevisible;
    public String rights;
    private String unions;

    public String getColumns() {
        return columns;
    }

    public String getData() {
        return data;
    }

    public String getFilenum() {
        return filenum;
    }

    public String getUnions() {
        return unions;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFilenum(String filenum) {
        this.filenum = filenum;
    }

    public void setUnions(String unions) {
        this.unions = unions;
    }
}
