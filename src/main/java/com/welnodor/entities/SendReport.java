/*
 * One report row with seven strings: remaining amount, appellation, customer name, date, product,
 * spec and total money. Each is stored and returned as set.
 */
package com.welnodor.entities;

public class SendReport extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * amount and summoney are strings, so arithmetic or numeric sorting needs parsing first,
	 * because "10" sorts before "9" as text.
	 */
	private String amount; // 剩余货量
	private String appellation; // 称呼
	private String coname; // 客户名
	/**
	 * The date is a string, and no format is enforced here.
	 */
	private String operatedate; // 日期
	private String productid; // 品种
	private String spec; // 规格
	private String summoney; // 总额

	public String getAmount() {
		return amount;
	}

	public String getAppellation() {
		return appellation;
	}

	public String getConame() {
		return coname;
	}

	public String getOperatedate() {
		return operatedate;
	}

	public String getProductid() {
		return productid;
	}

	public String getSpec() {
		return spec;
	}

	public String getSummoney() {
		return summoney;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public void setConame(String coname) {
		this.coname = coname;
	}

	public void setOperatedate(String operatedate) {
		this.operatedate = operatedate;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setSummoney(String summoney) {
		this.summoney = summoney;
	}


}
