package com.welnodor.model;

import java.io.Serializable;

/**
 * 部门
 * 
 */
public class Department implements Serializable {

	/**
	 * Fixed id, so changing the fields breaks already serialized instances.
	 */
	private static final long serialVersionUID = 7929908855658854580L;

	public String id;
	public String name;
	/**
	 * <pre>
	 * 0：还没人员没签到呢<br>
	 * 1：正常<br>
	 * 2：异常
	 * </pre>
	 */
	public int sign;
	/** 1：选中 */
	public boolean selected = false;
}
