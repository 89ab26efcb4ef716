/*
 * Callback handing an implementer a list of FixedTicket.Data items to apply.
 */
package com.ixreza.tuxingsun.interfaces;

import java.util.List;
import com.ixreza.tuxingsun.api.bean.FixedTicket;

public interface AdapterSetData {
	public void OnTicketpricesSetData(List<FixedTicket.Data> ticketprices);
}
