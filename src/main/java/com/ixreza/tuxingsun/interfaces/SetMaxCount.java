/*
 * Callback passing one MaxCount object to the implementer.
 */
package com.ixreza.tuxingsun.interfaces;

import com.ixreza.tuxingsun.api.bean.MaxCount;

public interface SetMaxCount {
	public void onSetMaxCount(MaxCount maxCount);
}
