/*
 * Callback passing a start string and an end string to the implementer.
 */
package com.ixreza.tuxingsun.interfaces;

public interface ISTitleName {
	public void onSetTitleContent(String start, String end);
}
