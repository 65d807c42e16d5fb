/*
 * Bean for one attachment, all of its fields strings. Parsing the file list fills them, while a
 * new upload sets only the name and the local path.
 */
package com.welnodor.entities;

/**
 * 附件: one file of a record, as getfilelist lists it or as a new upload describes it.
 */
public class FileModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fileName;
	private String fileSize;
	/**
	 * Holds a local path for an upload, or the server's address for a listed file;
	 * AttachmentActivity puts the server URL in front of an address that does not start with http.
	 */
	private String fileUrl;
	private String createTime;
	private String creatorName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
}
