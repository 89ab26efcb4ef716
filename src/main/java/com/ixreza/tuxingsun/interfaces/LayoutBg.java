/*
 * No-argument callback with no result; the implementer defines its effect.
 */
package com.ixreza.tuxingsun.interfaces;

public interface LayoutBg {
	public void onSetLayoutBgTrue();
}
