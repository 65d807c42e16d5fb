/*
 * Carries product data in two forms side by side, as raw Strings and as fastjson objects. Each is
 * set separately, and no method keeps a string in step with its parsed counterpart.
 */
package com.welnodor.entities;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BillDetailServiceModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String ProductObj;

	public String getProductObj() {
		return ProductObj;
	}

	public void setProductObj(String productObj) {
		this.ProductObj = productObj;
	}
	private String ProductBarCodeObj;
	public String getProductBarCodeObj() {
		return ProductBarCodeObj;
	}

	public void setProductBarCodeObj(String productBarCodeObj) {
		ProductBarCodeObj = productBarCodeObj;
	}

	private JSONArray ProductBarCodeArrayObj;
	public JSONArray getProductBarCodeArrayObj() {
		return ProductBarCodeArrayObj;
	}

	/**
	 * The array is stored by reference, so later changes the caller makes to it show through the
	 * getter.
	 */
	public void setProductBarCodeArrayObj(JSONArray productBarCodeArrayObj) {
		ProductBarCodeArrayObj = productBarCodeArrayObj;
	}

	private JSONObject ProductJSONObj;
	public JSONObject getProductJSONObj() {
		return ProductJSONObj;
	}

	public void setProductJSONObj(JSONObject productJSONObj) {
		ProductJSONObj = productJSONObj;
	}
}
