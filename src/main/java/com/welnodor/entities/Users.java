/*
 * Holds a user account: a numeric id, department and status, a login name and password, a display
 * name and a server address, with accessors that store and return values unchanged.
 */
package com.welnodor.entities;

/***
 *用户实体类
 */
public class Users extends BaseModel {
	private static final long serialVersionUID = 1L;
	//主键
	private int  Id;
	//登录帐号
	private String  LoginId;
	//登录密码
	private String  LoginPwd;
	//部门
	private int  DetpId;
	//姓名
	private String  Name;
	//服务器地址
	private String ServerUrl;
	//是否可用
	private int Status;
	
	public int getDetpId() {
		return DetpId;
	}
	public int getId() {
		return Id;
	}
	public String getLoginId() {
		return LoginId;
	}
	public String getLoginPwd() {
		return LoginPwd;
	}
	public String getName() {
		return Name;
	}
	/**
	 * The server address is stored on the user object itself, so each user record carries its own.
	 */
	public String getServerUrl() {
		return ServerUrl;
	}
	/**
	 * Status is an int and is 0 when never set, the same as an explicit 0.
	 */
	public int getStatus() {
		return Status;
	}
	public void setDetpId(int detpId) {
		DetpId = detpId;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setLoginId(String loginId) {
		LoginId = loginId;
	}
	public void setLoginPwd(String loginPwd) {
		LoginPwd = loginPwd;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setServerUrl(String serverUrl) {
		ServerUrl = serverUrl;
	}
	public void setStatus(int status) {
		Status = status;
	}
}
