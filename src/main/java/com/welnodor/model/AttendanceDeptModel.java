/*
 * Response whose data is a list of Department entries, alongside the code and message fields
 * inherited from BasicModel.
 */
package com.welnodor.model;

import java.util.List;

/**
 * 部门
 * 
 */
public class AttendanceDeptModel extends BasicModel {

	public List<Department> data;
}
