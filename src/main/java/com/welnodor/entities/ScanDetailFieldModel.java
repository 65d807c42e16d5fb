/*
 * Two public strings, fields and parent, with no accessors and no base class, so callers read and
 * write them directly.
 */
package com.welnodor.entities;

public class ScanDetailFieldModel {

	public String fields;
	
	public String parent;
	
}
