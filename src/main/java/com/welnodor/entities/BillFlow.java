/*
 * Describes one step of a flow as mutable properties: its code, name, group and type, texts and
 * content for applying and going back, actions, before and after events, and modify-field lists.
 * Every accessor only reads or writes its own field, with no validation and no link between
 * fields.
 */
package com.welnodor.entities;

public class BillFlow extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	

	private int stepCode;
	/**
	 * typeCode is declared further down the class; Java lets a method use a field declared after
	 * it, so moving the declarations does not change behaviour.
	 */
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}


	private String stepName;
	/**
	 * stepCode is an int and reads 0 until the setter runs, while the String fields here read null
	 * when unset.
	 */
	public int getStepCode() {
		return stepCode;
	}
	public void setStepCode(int stepCode) {
		this.stepCode = stepCode;
	}
	public String getStepName() {
		return stepName;
	}
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	
	private String typeCode;
	
	private String stepApplyText;
	public String getStepApplyText() {
		return stepApplyText;
	}
	public void setStepApplyText(String stepApplyText) {
		this.stepApplyText = stepApplyText;
	}
	
	private String beforeEvent;
	public String getBeforeEvent() {
		return beforeEvent;
	}
	public void setBeforeEvent(String beforeEvent) {
		this.beforeEvent = beforeEvent;
	}
	private String stepApplyContent;
	public String getStepApplyContent() {
		return stepApplyContent;
	}
	public void setStepApplyContent(String stepApplyContent) {
		this.stepApplyContent = stepApplyContent;
	}
	
	private String stepAction;
	public String getStepAction() {
		return stepAction;
	}
	public void setStepAction(String stepAction) {
		this.stepAction = stepAction;
	}
	
	private String afterEvent;
	public String getAfterEvent() {
		return afterEvent;
	}
	public void setAfterEvent(String afterEvent) {
		this.afterEvent = afterEvent;
	}
	private String stepGroup;
	public String getStepGroup() {
		return stepGroup;
	}
	public void setStepGroup(String stepGroup) {
		this.stepGroup = stepGroup;
	}
	
	private String stepBackText;
	public String getStepBackText() {
		return stepBackText;
	}
	public void setStepBackText(String stepBackText) {
		this.stepBackText = stepBackText;
	}
	private String backAction;
	public String getBackAction() {
		return backAction;
	}
	public void setBackAction(String backAction) {
		this.backAction = backAction;
	}
	private String stepBackContent;
	public String getStepBackContent() {
		return stepBackContent;
	}
	public void setStepBackContent(String stepBackContent) {
		this.stepBackContent = stepBackContent;
	}
	
	
	/**
	 * Both modify-field lists are held as single Strings; nothing here splits or checks them, so
	 * their format is fixed by whatever reads them.
	 */
	private String billModifyFields;
	public String getBillModifyFields() {
		return billModifyFields;
	}
	public void setBillModifyFields(String billModifyFields) {
		this.billModifyFields = billModifyFields;
	}
	private String detailModifyFields;
	public String getDetailModifyFields() {
		return detailModifyFields;
	}
	public void setDetailModifyFields(String detailModifyFields) {
		this.detailModifyFields = detailModifyFields;
	}
}
