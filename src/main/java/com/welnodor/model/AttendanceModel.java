/*
 * Response whose data holds one Attendance record with four Work entries and a check type.
 */
package com.welnodor.model;

public class AttendanceModel extends BasicModel {

	/** 1第一阶段；2第二阶段 **/
	public static final int CHECK_TYPE_1 = 1;
	public static final int CHECK_TYPE_2 = 2;

	public Attendance data;

	public static class Attendance {
		/** 单据内码 **/
		public String billid;
		public Work amonwork;
		public Work amoffwork;
		public Work pmonwork;
		public Work pmoffwork;
		/** 1:第一阶段；2：第二阶段 **/
		public int checktype;
		public String date;
		/** 今天是本月的第几天 **/
		public String day;

		private Work[] works;

		/**
		 * Builds the array once, in the order amonwork, amoffwork, pmonwork, pmoffwork, and caches
		 * it; reassigning one of those fields later does not change the cached array, and null
		 * fields become null elements.
		 */
		public Work[] getWorks() {
			if (works == null) {
				works = new Work[] { amonwork, amoffwork, pmonwork, pmoffwork };
			}
			return works;
		}
	}

}
