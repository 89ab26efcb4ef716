/*
 * One no-argument callback; the implementer decides what refreshing does.
 */
package com.ixreza.tuxingsun.interfaces;

public interface RefreshListView {
	public void OnRefreshListView();
}
