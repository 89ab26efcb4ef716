/*
 * Callback passing seven strings, appid through sign, in declaration order.
 */
package com.ixreza.tuxingsun.interfaces;

public interface WeiXinData {
	public void OnSetWeiXinData(String appid, String noncestr, String packageValue, String partnerid, String prepayid, String timestamp, String sign);
}
