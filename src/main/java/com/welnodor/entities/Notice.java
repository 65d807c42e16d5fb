/*
 * Groups a total count with two lists of NotificationModel entries, confirms and detail.
 */
package com.welnodor.entities;

import java.util.List;

public class Notice extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * total is set on its own and is not computed from either list, so it can differ from their
	 * sizes; both lists stay null until set.
	 */
	private int total;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	private List<NotificationModel> confirms;
	public List<NotificationModel> getConfirms() {
		return confirms;
	}
	public void setConfirms(List<NotificationModel> confirms) {
		this.confirms = confirms;
	}
	
	private List<NotificationModel> detail;
	public List<NotificationModel> getDetail() {
		return detail;
	}
	public void setDetail(List<NotificationModel> detail) {
		this.detail = detail;
	}
	
}
