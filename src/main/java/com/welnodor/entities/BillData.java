/*
 * Serializable holder for columns, data, filters, rights and union key strings, plus an org.json
 * JSONArray. The class keeps the array and the raw strings independent, with plain accessors and
 * no parsing, so the array and data are never synchronized here.
 */
package com.welnodor.entities;

import org.json.JSONArray;

public class BillData extends BaseModel {
    private static final long serialVersionUID = 1L;
    private String columns;
    private String data;
    private String filters;
    /**
     * This is android's org.json JSONArray, not the fastjson type used by BillCardModel.
     */
    private JSONArray ja;
    private String rights;

    private String unionKey;

    public String getColumns() {
        return columns;
    }

    public String getData() {
        return data;
    }

    public String getFilters() {
        return filters;
    }

    public JSONArray getJa() {
        return ja;
    }

    public String getRights() {
        return rights;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public void setJa(JSONArray ja) {
        this.ja = ja;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }
}
