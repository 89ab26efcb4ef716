/*
 * Plain holder of seven public String fields, with no behavior of its own.
 */
package com.ixreza.tuxingsun.api.bean;

public class WeiXin {
	 public String appid;
	 public String noncestr;
     public String prepayid;
     public String partnerid;
     public String timestamp;
     public String packager;
     public String sign;
}
