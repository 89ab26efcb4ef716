/*
 * Holds one string, data.maxcount, plus result's code and message. BuyActivity reads it through
 * parsePrice: missing data or an empty value keeps its limit of 1, and non-numeric text gives 0.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;

/**
 * getmaxcount reply: data.maxcount is the largest number of tickets one order may hold (integer string).
 */
public class MaxCount implements Serializable {

	public class Data implements Serializable {

		public String maxcount;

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
