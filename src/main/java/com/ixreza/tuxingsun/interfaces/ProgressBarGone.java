/*
 * Callback with no arguments or result, implemented by whatever reacts to it.
 */
package com.ixreza.tuxingsun.interfaces;

public interface ProgressBarGone {
	public void onSetProgressBarGone();
}
