/*
 * Field annotation carrying an int, kept at runtime so reflection can read it from fields.
 */
package com.welnodor.views;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Widget {
	int value();
}
