/*
 * Immutable description of a picked file: only the constructor sets the four fields, and there are
 * getters but no setters. AttachmentActivity copies its name and path into a FileModel for upload.
 */
package com.welnodor.entities;

/**
 * 待上传文件: a file picked on the upload screen (type 1 album, 2 camera, 3 recording) with its icon.
 */
public class UploadFile extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String filePath;
	private int type;
	private int imgId;

	public UploadFile(String fileName, String filePath, int type, int imgId) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.type = type;
		this.imgId = imgId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getType() {
		return type;
	}

	public int getImgId() {
		return imgId;
	}
}
