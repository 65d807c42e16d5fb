package com.welnodor.model;

/**
 * Base response model; getSuccess turns the code into a single yes or no.
 */
public class BasicModel {
	/**
	 * <pre>
	 * -1，请求失败，返回错误提示<br>
	 * 0，没登录，返回登录页面的json<br>
	 * 1，成功<br>
	 * 2，还有流程要走<br>
	 * 3,数据错误
	 * </pre>
	 */
	public int code;

	/** 提示信息 */
	public String msg;

	/** 更详细的提示信息 */
	public String innerMsg;

	/**
	 * Code 2, meaning a flow step still follows, also counts as success. Codes -1, 0, 3 and any
	 * other value count as failure.
	 */
	public boolean getSuccess() {
		return code == 1 || code == 2;
	}
}
