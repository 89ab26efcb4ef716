/*
 * Callback passing one String value to the implementer; nothing is returned.
 */
package com.ixreza.tuxingsun.interfaces;

public interface IAsyncHttpListenet {
	public void onGetDateFinshClick(String value);
}
