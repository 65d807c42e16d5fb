/*
 * Holds a step name with apply, back and close texts and a close tip, as six String properties
 * with plain accessors.
 */
package com.welnodor.entities;

public class FlowModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	private String stepname;
	public String getStepname() {
		return stepname;
	}
	public void setStepname(String stepname) {
		this.stepname = stepname;
	}
	private String applytext;
	public String getApplytext() {
		return applytext;
	}
	public void setApplytext(String applytext) {
		this.applytext = applytext;
	}
	private String backtext;
	public String getBacktext() {
		return backtext;
	}
	public void setBacktext(String backtext) {
		this.backtext = backtext;
	}
	/**
	 * closed is a String rather than a boolean, so it stays null until set and any value is
	 * accepted.
	 */
	private String closed;
	public String getClosed() {
		return closed;
	}
	public void setClosed(String closed) {
		this.closed = closed;
	}
	private String closetext;
	public String getClosetext() {
		return closetext;
	}
	public void setClosetext(String closetext) {
		this.closetext = closetext;
	}
	private String closetip;
	public String getClosetip() {
		return closetip;
	}
	public void setClosetip(String closetip) {
		this.closetip = closetip;
	}
	
	
	
	
	
}
