/*
 * Serializable pair of public strings, data and rights, with no accessors.
 */
package com.welnodor.entities;

public class BaseCardModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String data;
    public String rights;
}
