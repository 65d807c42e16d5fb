package com.welnodor.entities.panel;

/**
 * Panel entity for the audit edit screen, adding the fields that may be changed on the master and
 * on the detail records.
 */
public class AuditEditPanelEntity extends PanelEntity {

	private static final long serialVersionUID = 1L;
	/** * 字段信息 */
	private String masterModifyFields;
	
	/**
	 * Held as one raw string; it is not parsed here.
	 */
	private String detailModifyFields;

	/**
	 * @return the detailModifyFields
	 */
	public String getDetailModifyFields() {
		return detailModifyFields;
	}

	/**
	 * @return the masterModifyFields
	 */
	public String getMasterModifyFields() {
		return masterModifyFields;
	}

	/**
	 * @param detailModifyFields the detailModifyFields to set
	 */
	public void setDetailModifyFields(String detailModifyFields) {
		this.detailModifyFields = detailModifyFields;
	}

	/**
	 * @param masterModifyFields the masterModifyFields to set
	 */
	public void setMasterModifyFields(String masterModifyFields) {
		this.masterModifyFields = masterModifyFields;
	}

}
