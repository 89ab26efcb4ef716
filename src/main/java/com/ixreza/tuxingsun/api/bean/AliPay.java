/*
 * Groups two nested records, Data with three strings and Result with a code and a message, under
 * public fields. All three classes share the same reflective toString: public fields as name=value
 * pairs, with nested objects printed through their own toString.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AliPay implements Serializable {

	/**
	 * Non-static inner class, so each instance needs an enclosing AliPay.
	 */
	public class Data implements Serializable{

		public String partner;
		public String rsa_private_key;
		public String seller_email;
		
	    @Override
	    public String toString() {
	        String str = "";
	        Field[] arr = getClass().getFields();
	        for (Field field : getClass().getFields()) {
	            try {
	                // Each entry ends in "\n,"; a field whose read throws is skipped, and a null
	                // value prints as "null".
	                str += field.getName() + "=" + field.get(this) + "\n,";
	            } catch (Exception e) {
	            }
	        }
	        // Only the final comma is cut. A Result with code "0" and message "ok" prints
	        // Result[code=0\n,message=ok\n], in the order getFields gives.
	        return getClass().getSimpleName() + "[" + (arr.length == 0 ? "" : str.substring(0, str.length() - 1)) + "]";
	    }

	}
	
	public class Result implements Serializable{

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
