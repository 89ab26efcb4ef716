/*
 * Callback passing a list of OrderBean.Instances; same shape as OrderAdapterSetAddDta.
 */
package com.ixreza.tuxingsun.interfaces;

import java.util.List;
import com.ixreza.tuxingsun.api.bean.OrderBean;

public interface OrderAdapterSetDta {
	public void OnOrderAdapterSetDta(List<OrderBean.Instances> instances);
}
