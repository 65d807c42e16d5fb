/*
 * Subclass of GridEntity that adds no fields or methods, only its own serialVersionUID.
 */
package com.welnodor.entities.grid;

public class AuditGridEntity extends GridEntity {

	private static final long serialVersionUID = 1L;

}
