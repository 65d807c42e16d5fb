/*
 * Declares its own Number data, hiding the inherited SimpleModel field of the same name and type.
 */
package com.welnodor.model;

public class NumberModel extends SimpleModel<Number> {

	public Number data;
}
