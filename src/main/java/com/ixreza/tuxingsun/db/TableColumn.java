/*
 * Describes a bean field as a table column: its SQL type, which defaults to TEXT, and its unique,
 * not-null, primary-key and index flags, all false by default.
 */
package com.ixreza.tuxingsun.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableColumn {
	public boolean isUnique() default false;
	public boolean isNotNull() default false;
	public boolean isPrimary() default false;
	public boolean isIndex() default false;
	public Types type() default Types.TEXT;
	public enum Types {
		INTEGER, TEXT, BLOB, DATETIME, REAL
	};
}
