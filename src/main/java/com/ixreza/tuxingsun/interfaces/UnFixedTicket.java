/*
 * Single callback taking nothing and returning nothing; implementers define it.
 */
package com.ixreza.tuxingsun.interfaces;

public interface UnFixedTicket {
	public void onsetUnFixedTicket();
}
