/*
 * Models a two-part record: Data carries message, md5, url and version strings, and Result carries
 * a message and a code. Each class prints itself with a reflective toString over its public
 * fields, so the outer toString nests Data[...] and Result[...] inside AppVersion[...].
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AppVersion implements Serializable {

	/**
	 * Non-static inner class; creating an instance needs an enclosing AppVersion.
	 */
	public class Data  implements Serializable{
		public String message;
		public String md5;
		public String url;
		public String version;
		
		@Override
		public String toString() {
			String str = "";
			Field[] arr = getClass().getFields();
			for (Field field : getClass().getFields()) {
				try {
					str += field.getName() + "=" + field.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			// With no public fields the brackets stay empty; otherwise only the trailing comma is
			// cut, leaving the last entry's newline before the closing bracket.
			return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		}
	}
	public class Result  implements Serializable{
		public String message;
		public String code;
		
		@Override
		public String toString() {
			String str = "";
			Field[] arr = getClass().getFields();
			for (Field field : getClass().getFields()) {
				try {
					str += field.getName() + "=" + field.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
		}
	}
	
	public Data data;
	public Result result; 
	
	  @Override
	    public String toString() {
	        String str = "";
	        Field[] arr = getClass().getFields();
	        for (Field field : getClass().getFields()) {
	            try {
	                str += field.getName() + "=" + field.get(this) + "\n,";
	            } catch (Exception e) {
	            }
	        }
	        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
	    }
}
