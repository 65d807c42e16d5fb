/*
 * Common serializable base that every model class here extends.
 */
package com.welnodor.entities;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
