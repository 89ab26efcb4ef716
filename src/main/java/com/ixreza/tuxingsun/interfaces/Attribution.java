/*
 * Single no-argument callback whose effect each implementer defines; it returns nothing.
 */
package com.ixreza.tuxingsun.interfaces;

public interface Attribution {
	public void onSetAttribution();
}
