package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * generationQrcode reply: data.stringEncryption is the text put into the ticket QR code.
 */
public class QrCoBeBean implements Serializable {

	public class Data implements Serializable {

		public String stringEncryption;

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
