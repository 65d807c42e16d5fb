/*
 * Response whose data holds one AttendanceEdit record: position as longitude and latitude doubles,
 * an int deviation, and text fields for the four work times, dates and department.
 */
package com.welnodor.model;

public class AttendanceEditModel extends BasicModel {

	/** 1第一阶段；2第二阶段 **/
	public static final int CHECK_TYPE_1 = 1;
	public static final int CHECK_TYPE_2 = 2;

	public AttendanceEdit data;

	public static class AttendanceEdit {
		public double longitude;
		public double latitude;
		/** 偏差距离 **/
		public int deviation;
		public String address;
		/** 部门 **/
		public String department_name;
		/** 上班时间 **/
		public String amonwork;
		/** 下班时间 **/
		public String amoffwork;
		/** 上班时间 **/
		public String pmonwork;
		/** 下班时间 **/
		public String pmoffwork;
		/**
		 * Meant to hold CHECK_TYPE_1 or CHECK_TYPE_2 declared above; nothing here rejects other
		 * values.
		 */
		public int checktype;
		/** 单据内码 **/
		public String billid;
		public String date;
		/** 顺序第几天 **/
		public String day;
		public String workdate;
		public String department;
	}
}
