/*
 * No-argument, no-result callback whose action each implementer defines.
 */
package com.ixreza.tuxingsun.interfaces;

public interface Sex {
	public void onSetSex();
}
