package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * GetStationData reply: SQL statements for the price or station tables of a city.
 */
public class Station implements Serializable {

	public class Data implements Serializable {

		public class Stations implements Serializable {

			public String sql;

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

		public String cityname;
		public List<Stations> stations;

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
