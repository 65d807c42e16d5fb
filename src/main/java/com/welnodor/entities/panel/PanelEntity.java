/*
 * Carries two strings, columns and details, with plain getters and setters and no parsing;
 * AuditEditPanelEntity extends it with master and detail modify-field strings.
 */
package com.welnodor.entities.panel;

import com.welnodor.entities.BaseModel;

public class PanelEntity extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String columns;

	private String details;

	public String getColumns() {
		return columns;
	}

	public String getDetails() {
		return details;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public void setDetails(String details) {
		this.details = details;
	}

}
