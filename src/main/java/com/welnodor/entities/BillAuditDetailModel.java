/*
 * Serializable holder for a master-detail record. It keeps separate column and data strings for
 * the master part and the detail part, plus flow, modifies and opinions strings. Every field is
 * private and reached through plain accessors that neither parse nor check the text.
 */
package com.welnodor.entities;

public class BillAuditDetailModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Columns and data come in matching pairs: detail columns with detail data, and master columns
     * with master data.
     */
    private String detailcolumns;
    private String detaildata;
    private String flow;
    private String mastercolumns;
    private String masterdata;
    private String modifies;
    private String opinions;

    public String getDetailcolumns() {
        return detailcolumns;
    }

    public String getDetaildata() {
        return detaildata;
    }

    public String getFlow() {
        return flow;
    }

    public String getMastercolumns() {
        return mastercolumns;
    }

    public String getMasterdata() {
        return masterdata;
    }

    public String getModifies() {
        return modifies;
    }

    public String getOpinions() {
        return opinions;
    }

    public void setDetailcolumns(String detailcolumns) {
        this.detailcolumns = detailcolumns;
    }

    public void setDetaildata(String detaildata) {
        this.detaildata = detaildata;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public void setMastercolumns(String mastercolumns) {
        this.mastercolumns = mastercolumns;
    }

    public void setMasterdata(String masterdata) {
        this.masterdata = masterdata;
    }

    public void setModifies(String modifies) {
        this.modifies = modifies;
    }

    public void setOpinions(String opinions) {
        this.opinions = opinions;
    }
}
