/*
 * Plain bean with id, user name, password and email strings behind getters and setters; every
 * field is null until set, and the password is kept as given.
 */
package com.welnodor.entities;

/**
 * A user of the login screens.
 */
public class UsersM extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String password;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
