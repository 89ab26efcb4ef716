/*
 * Marks a bean class with its table name, kept for runtime reflection.
 */
package com.ixreza.tuxingsun.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	public String name();
}
