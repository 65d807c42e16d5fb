/*
 * Public string fields carrying a source key, master data, child-table columns and values, and
 * detail data, all as unparsed text.
 */
package com.welnodor.model;

import com.welnodor.entities.BaseModel;

public class BillAddModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/** 数据源key **/
	public String source;

	/** 主表的数据 **/
	public String master;

	/** 子表columns **/
	public String first;

	/** 子表values **/
	public String second;

	/** 明细表数据 **/
	public String detail;

}
