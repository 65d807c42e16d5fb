/*
 * Requires every concrete subclass to implement save and load, each returning a boolean.
 */
package com.welnodor.entities;

import java.io.Serializable;

public abstract class Model implements Serializable{
	private static final long serialVersionUID = 1L;
    public abstract boolean save();
    public abstract boolean load();
}
