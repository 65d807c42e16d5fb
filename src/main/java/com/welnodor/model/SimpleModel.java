/*
 * Adds one generic data field to the code and message fields inherited from BasicModel.
 */
package com.welnodor.model;

public class SimpleModel<T> extends BasicModel {

	public T data;

}
