/*
 * Notification callback with no arguments or result; implementers decide the action.
 */
package com.ixreza.tuxingsun.interfaces;

public interface Birth {
	public void onSetBirth();
}
