/*
 * Callback passing an order number string to the implementer.
 */
package com.ixreza.tuxingsun.interfaces;

public interface SetOrderNum {
	public void OnSetOrderNum(String orderNo);
}
