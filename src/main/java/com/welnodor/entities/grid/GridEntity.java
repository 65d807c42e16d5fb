/*
 * Holds two fastjson JSONArray fields, columns and values, set and returned as the same references
 * with no copying or checks; both stay null until set.
 */
package com.welnodor.entities.grid;

import com.alibaba.fastjson.JSONArray;
import com.welnodor.entities.BaseModel;

public class GridEntity extends BaseModel {

	private static final long serialVersionUID = 1L;

	private JSONArray columns;

	private JSONArray values;

	public JSONArray getColumns() {
		return columns;
	}

	public JSONArray getValues() {
		return values;
	}

	public void setColumns(JSONArray columns) {
		this.columns = columns;
	}

	public void setValues(JSONArray values) {
		this.values = values;
	}

}
