/*
 * No-argument callback with no result, paired by name with UIHandler.
 */
package com.ixreza.tuxingsun.interfaces;

public interface UIHandlerGone {
	public void onSetUIGone();
}
