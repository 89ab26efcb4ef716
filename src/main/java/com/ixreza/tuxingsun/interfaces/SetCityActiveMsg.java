/*
 * Callback passing one CityActiveMsg object to the implementer.
 */
package com.ixreza.tuxingsun.interfaces;

import com.ixreza.tuxingsun.api.bean.CityActiveMsg;

public interface SetCityActiveMsg {
	public void OnSetCityActiveMsg(CityActiveMsg cityActiveMsg);
}
