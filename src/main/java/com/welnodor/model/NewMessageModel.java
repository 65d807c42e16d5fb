/*
 * Message record with an int id and string title, content, createdate and username, all public
 * fields with no logic.
 */
package com.welnodor.model;

import com.welnodor.entities.BaseModel;

/**
 * 调用old中的接口返回的必须是原生的JSON对象,不能是带有系统的信息的json对象
 * 
 */
public class NewMessageModel extends BaseModel {

	public int id;

	/** 标题 **/
	public String title;

	/** 内容 **/
	public String content;

	/** 时间 **/
	public String createdate;

	/** 发送人 **/
	public String username;

}
