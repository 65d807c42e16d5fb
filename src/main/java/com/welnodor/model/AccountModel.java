/*
 * Holds three public string fields, showname, amount and mobileurl; amount is kept as text, not as
 * a number.
 */
package com.welnodor.model;

import com.welnodor.entities.BaseModel;

public class AccountModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String showname;
	/** 金额 **/
	public String amount;
	/** 网址 **/
	public String mobileurl;
}
