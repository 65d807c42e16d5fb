/*
 * Bean for the logged-in employee: id and name sit behind accessors, while the flag and setting
 * strings are public fields read and written directly.
 */
package com.welnodor.entities;

/**
 * The logged-in employee, as login answers it.
 */
public class EmployeeModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	public String usesos;
	public String scansoundflag;
	public String passstrength;
	public String updatepassflag;
	public String accounttask;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
