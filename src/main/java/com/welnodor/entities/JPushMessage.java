/*
 * Defines message type codes as String constants, with no instance state of its own.
 */
package com.welnodor.entities;

public class JPushMessage extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * The codes are Strings, so compare them with equals, not ==.
	 */
	public static final String Location = "1000";//本地推送
	public static final String RefreshMainTotal = "1001";//更新主页单据待处理数   
	
	public static final String BaseAudit = "1002";  //基础档案待审核
	public static final String BillAudit = "1003";   //单据待审核
	public static final String BaseAuditComfirm = "1004";//基础档案待确认
	public static final String BillAuditComfirm = "1005";//单据待确认
}
