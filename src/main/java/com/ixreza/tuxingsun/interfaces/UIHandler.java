/*
 * No-argument callback whose handling each implementer supplies.
 */
package com.ixreza.tuxingsun.interfaces;

public interface UIHandler {
	public void onSetUI();
}
