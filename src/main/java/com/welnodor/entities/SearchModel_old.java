/*
 * Describes one search control with nine strings: id, name, type, label, default value, key field,
 * source id, source SQL and combo data. The fields are public and also have getters and setters,
 * so either path sees the same value.
 */
package com.welnodor.entities;

/**
 * 检索实体
 */
public class SearchModel_old extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * id is a String here while SearchModel uses an int id, so the two types cannot share id
     * handling without a conversion.
     */
    public String id; // 键
    public String controlName;// 控件id
    /**
     * The control type is free text rather than an enum, so matching against names such as
     * Datetime depends on exact spelling and case.
     */
    public String controlType;// 控件类型 String、int、Datetime 、多选框、单选框、DIALOG、ComBox
    public String controlLabel;// 控件显示名，提示
    public String defaultValue;// 控件默认值
    public String keyField;// 关键字段，用来传值
    public String sourceId;// 数据源id
    /**
     * The SQL is held only as text; nothing in this class runs it or checks it.
     */
    public String sourceSql;// 数据源sql
    /**
     * The capitalised field differs in case from the parameter comBoxData, so setComBoxData
     * assigns it without this.
     */
    public String ComBoxData;//Combox数据

    public String getComBoxData() {
        return ComBoxData;
    }

    public void setComBoxData(String comBoxData) {
        ComBoxData = comBoxData;
    }

    public String getControlLabel() {
        return controlLabel;
    }

    public String getControlName() {
        return controlName;
    }

    public String getControlType() {
        return controlType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getId() {
        return id;
    }

    public String getKeyField() {
        return keyField;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceSql() {
        return sourceSql;
    }

    public void setControlLabel(String controlLabel) {
        this.controlLabel = controlLabel;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceSql(String sourceSql) {
        this.sourceSql = sourceSql;
    }

}
