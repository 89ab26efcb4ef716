/*
 * Callback passing one int, named currentPage, to the implementer.
 */
package com.ixreza.tuxingsun.interfaces;

public interface SaveInt {
	public void onSaveInt(int currentPage);
}
