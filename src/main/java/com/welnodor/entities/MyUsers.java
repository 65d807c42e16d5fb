/*
 * Holds a user's id, employee id and name, department id and name, and login account, all as
 * Strings with plain accessors that stay null until set.
 */
package com.welnodor.entities;

public class MyUsers extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String EmployeeId;
	public String getEmployeeId() {
		return EmployeeId;
	}
	/**
	 * Parameters differ from the capitalized fields only by case, which lets the bare assignment
	 * reach the field; a parameter named exactly like the field would assign to itself.
	 */
	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}
	
	private String EmployeeName;
	public String getEmployeeName() {
		return EmployeeName;
	}
	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}
	
	private String Departmentid;
	public String getDepartmentid() {
		return Departmentid;
	}
	public void setDepartmentid(String departmentid) {
		Departmentid = departmentid;
	}
	
	
	private String DepartmentName;
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	
	private String LoginAccount;
	public String getLoginAccount() {
		return LoginAccount;
	}
	public void setLoginAccount(String loginAccount) {
		LoginAccount = loginAccount;
	}
}
