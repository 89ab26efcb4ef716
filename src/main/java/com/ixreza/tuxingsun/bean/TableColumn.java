/*
 * Runtime-retained annotation giving a field's database column type and constraints; RUNTIME
 * retention lets code read it by reflection while the app runs.
 */
package com.ixreza.tuxingsun.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableColumn {

	enum Types{INTEGER,TEXT,BLOB,DATETIME,REAL}
	
    /** 字段类型,默认是TEXT */
    Types type() default Types.TEXT;
  /** 是否为主键 */
    boolean isPrimary() default false;   
    /** 是否为唯一键 */
    boolean isUnique() default false;
    /** 是否为非空 */
    boolean isNotNull() default false;
    
    /**是否建立索引 */
    boolean isIndex() default false;
}
