/*
 * Holds four public fields and prints them with a reflective toString as name=value pairs;
 * Field.get boxes the long exptime, which then prints as its decimal digits.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Authent implements Serializable {
	public String txnCode;
	public String rand;
	public String timeStamp;
	public long exptime;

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
		return getClass().getSimpleName()
				+ "["
				+ (arr.length == 0 ? "" : str.substring(0, str.length() - 1))
				+ "]";
	}

}
