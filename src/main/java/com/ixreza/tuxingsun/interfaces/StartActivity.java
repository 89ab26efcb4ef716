/*
 * No-argument callback; the implementer decides what starting involves.
 */
package com.ixreza.tuxingsun.interfaces;

public interface StartActivity {
	public void OnStartActivity();
}
