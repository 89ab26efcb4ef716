/*
 * Callback passing a list of OrderBean.Instances to the implementer, separate from
 * OrderAdapterSetDta.
 */
package com.ixreza.tuxingsun.interfaces;

import java.util.List;
import com.ixreza.tuxingsun.api.bean.OrderBean;

public interface OrderAdapterSetAddDta {
	public void OnOrderAdapterSetAddDta(List<OrderBean.Instances> instances);
}
