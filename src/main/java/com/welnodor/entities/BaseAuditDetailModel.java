/*
 * Serializable holder for five raw strings: columns, data, flow, modifies and opinions. The class
 * stores them as given and does no parsing or checks in its getters or setters, so callers must
 * decode any structure inside.
 */
package com.welnodor.entities;

public class BaseAuditDetailModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String columns;
    private String data;
    private String flow;
    private String modifies;
    private String opinions;

    public String getColumns() {
        return columns;
    }

    public String getData() {
        return data;
    }

    public String getFlow() {
        return flow;
    }

    public String getModifies() {
        return modifies;
    }

    public String getOpinions() {
        return opinions;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public void setModifies(String modifies) {
        this.modifies = modifies;
    }

    public void setOpinions(String opinions) {
        this.opinions = opinions;
    }
}
