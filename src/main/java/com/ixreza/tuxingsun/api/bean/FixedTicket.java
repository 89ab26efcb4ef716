package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * appFixedTicket reply: data is a JSON array of prices; code "0" means no fixed tickets.
 */
public class FixedTicket implements Serializable {

	public class Data implements Serializable {

		public String ticket_prices;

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

	public List<Data> data;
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
