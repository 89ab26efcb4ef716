/*
 * Pairs a Data record, made of an int time, a msg string and an enable string, with a Result
 * holding a code and a message. Each class prints through the same reflective toString, and the
 * outer toString renders both nested objects inside CityActiveMsg[...].
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

public class CityActiveMsg  implements Serializable {
	public class Data  implements Serializable{

		/**
		 * Boxed by Field.get and printed as its decimal value; unlike the String fields it can
		 * never print as null.
		 */
		public int time;
		public String msg;
		public String enable;
		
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

	public class Result  implements Serializable{
		public String code; 
		public String message; 
		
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
		
		/**
		 * A data or result left unset appears as data=null or result=null in the output.
		 */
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
