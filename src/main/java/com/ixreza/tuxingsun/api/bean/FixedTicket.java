/*
 * data is a list of Data entries, each holding one ticket_prices string, and result holds code and
 * message. All nested types are inner classes and print through BeanString, while the list prints
 * through its own toString.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * appFixedTicket reply: data is a JSON array of prices; code "0" means no fixed tickets.
 */
public class FixedTicket implements Serializable {

	public class Data implements Serializable {

		public String ticket_prices;

		@Override
		public String toString() {
			return BeanString.of(this);
		}
	}

	public class Result implements Serializable {

		public String code;
		public String message;

		@Override
		public String toString() {
			return BeanString.of(this);
		}
	}

	public List<Data> data;
	public Result result;

	@Override
	public String toString() {
		return BeanString.of(this);
	}
}
