/*
 * Extends BaseCard, so besides its own fields it inherits color, size and a field text whose
 * escaped newlines are expanded when read. It adds cards, columns, data, key and rights strings,
 * plus a fastjson JSONArray that is set separately from those strings.
 */
package com.welnodor.entities;

import com.alibaba.fastjson.JSONArray;

public class BillCardModel extends BaseCard {
    private static final long serialVersionUID = 1L;
    private String cards;
    private String columns;
    private String data;

    /**
     * Nothing in this class derives the array from the string fields; callers must set it
     * themselves.
     */
    private JSONArray jsonArray;

    private String key;
    private String rights;

    public String getCards() {
        return cards;
    }

    public String getColumns() {
        return columns;
    }

    public String getData() {
        return data;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getKey() {
        return key;
    }

    public String getRights() {
        return rights;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }
}
