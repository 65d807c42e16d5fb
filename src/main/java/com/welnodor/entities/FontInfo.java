/*
 * Bean holding one text size as a string, null until set.
 */
package com.welnodor.entities;

/**
 * The text size chosen on the font screen.
 */
public class FontInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String fontSize;

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}
}
