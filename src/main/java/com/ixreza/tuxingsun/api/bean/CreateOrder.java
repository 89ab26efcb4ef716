/*
 * Holds an order_no in data and a code and message in result. Data and Result are inner classes,
 * so each needs an enclosing CreateOrder, and all three print through BeanString.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;

public class CreateOrder implements Serializable {

	public class Data implements Serializable {

		public String order_no;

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

	public Data data;
	public Result result;

	@Override
	public String toString() {
		return BeanString.of(this);
	}
}
