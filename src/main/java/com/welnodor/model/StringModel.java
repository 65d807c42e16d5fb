/*
 * Declares its own String data, hiding the inherited SimpleModel field of the same name.
 */
package com.welnodor.model;

public class StringModel extends SimpleModel<String> {

	public String data;
}
