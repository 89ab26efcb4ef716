package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * getmaxcount reply: data.maxcount is the largest number of tickets one order may hold (integer string).
 */
public class MaxCount implements Serializable {

	public class Data implements Serializable {

		public String maxcount;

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

	public class Result implements Serializable {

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
