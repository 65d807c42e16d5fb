/*
 * One search field definition: an id, a user name, a sql view id and name, a field name, an int
 * field type, a default value and combo data. The fields are public and also have getters and
 * setters, so both paths read and write the same value.
 */
package com.welnodor.entities;

/**
 * 检索实体
 */
public class SearchModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public int id;
    public String username;//用户名
    public String fieldsqlid;//sqlviewid
    public String fieldsqlname;
    public String fieldname;//字段名
    /**
     * setFieldtype stores any int, so values outside the listed codes are kept unchanged.
     */
    public int fieldtype;//类型 1:Bool;2:数值框;4:文本框;16:复选框;
    public String defaultvalue;//默认值
    /**
     * comboxdata is a single string, and any structure inside it is left for the reader to
     * interpret.
     */
    public String comboxdata;//ComboxUrl

    public String getComboxdata() {
        return comboxdata;
    }
    public void setComboxdata(String comboxdata) {
        this.comboxdata = comboxdata;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }
    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getFieldname() {
        return fieldname;
    }
    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }
    public String getFieldsqlid() {
        return fieldsqlid;
    }
    public void setFieldsqlid(String fieldsqlid) {
        this.fieldsqlid = fieldsqlid;
    }
    public String getFieldsqlname() {
        return fieldsqlname;
    }
    public void setFieldsqlname(String fieldsqlname) {
        this.fieldsqlname = fieldsqlname;
    }
    public int getFieldtype() {
        return fieldtype;
    }
    public void setFieldtype(int fieldtype) {
        this.fieldtype = fieldtype;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

}
