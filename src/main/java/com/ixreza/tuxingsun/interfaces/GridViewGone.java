/*
 * One-method callback with no arguments; implementers choose what it changes.
 */
package com.ixreza.tuxingsun.interfaces;

public interface GridViewGone {
	public void onSetGridViewGone();
}
