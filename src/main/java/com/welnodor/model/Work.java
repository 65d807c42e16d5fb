package com.welnodor.model;

/**
 * State of one check-in or check-out slot. The sign and type codes are listed below.
 */
public class Work {

	public String work;
	/**
	 * <pre>
	 *  自定义的标记<br>
	 * sign：<br>
	 * -1，原始值<br>
	 * 1，已签到<br>
	 * 0，今天不需要签到的日子<br>
	 * 2，当前需要签到或者签退<br>
	 * 3，没签到或者没签退<br>
	 * 4，迟到或者早退<br>
	 * 
	 * type：<br>
	 * -1，原始值<br>
	 * 1，都签到成功<br>
	 * 0，未签到<br>
	 * 2，今天已签到或者签退<br>
	 * 3，旷工<br>
	 * 4，迟到或者早退<br>
	 * </pre>
	 */
	public int sign;
	public int type;

	/** 提示消息 */
	public String msg;

	/**
	 * Resets to the -1 starting codes. work becomes an empty string while msg becomes null, so the
	 * two need different checks.
	 */
	public void clear() {
		work = "";
		sign = -1;
		type = -1;
		msg = null;
	}
}
