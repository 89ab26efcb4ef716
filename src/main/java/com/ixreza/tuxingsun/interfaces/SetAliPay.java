/*
 * Callback passing one AliPay.Data object to the implementer.
 */
package com.ixreza.tuxingsun.interfaces;

import com.ixreza.tuxingsun.api.bean.AliPay;

public interface SetAliPay {
	public void onSetAliPayData(AliPay.Data data);
}
