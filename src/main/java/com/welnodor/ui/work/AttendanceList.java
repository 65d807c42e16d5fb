/*
 * Response model holding a list of attendance rules, each with billid, department, workdate and
 * weeks strings.
 */
package com.welnodor.ui.work;

import com.welnodor.model.BasicModel;

import java.util.List;

/**
 * 考勤列表Model
 */
public class AttendanceList extends BasicModel {
	public List<AttendanceListItem> data;

	public static class AttendanceListItem {
		public String billid;
		public String department;
		public String workdate;
		public String weeks;
	}
}
