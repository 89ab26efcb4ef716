/*
 * Serializable wrapper around one string, read and written through getStr and setStr; the value
 * starts as null.
 */
package com.ixreza.tuxingsun.bean;

import java.io.Serializable;

public class stringEncryptionBean implements Serializable{
	private static final long serialVersionUID = 3037070575316896673L;
	String stringEncryption;
	
	public String getStr(){
		return stringEncryption;
	}
	
	public void setStr(String stringEncryption){
		this.stringEncryption=stringEncryption;
	}

}
