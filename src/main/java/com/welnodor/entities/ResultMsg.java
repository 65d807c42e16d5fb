/*
 * Subtype of BaseModel with no state beyond its fixed serialVersionUID.
 */
package com.welnodor.entities;

/**
 * The model type of the screens and calls that use it; it carries no fields of its own.
 */
public class ResultMsg extends BaseModel {
	private static final long serialVersionUID = 1L;
}
