/*
 * Declares its own data field, which hides SimpleModel's data, so reads through a SimpleModel
 * reference see the inherited field instead.
 */
package com.welnodor.model;

public class BooleanModel extends SimpleModel<Boolean> {

	public Boolean data;

}
