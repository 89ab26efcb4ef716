/*
 * Holds one page of orders, each with id, type, state, station names, creation time text, prices
 * and remaining_votes, all kept as strings, as is currentPage. Nested types are inner classes and
 * print through BeanString.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * queryOrder reply: instances and currentPage are top-level.
 */
public class OrderBean implements Serializable {

	public class Instances implements Serializable {

		public String order_id;
		public String order_type;
		public String state;
		public String from_station_name;
		public String to_station_name;
		public String create_time_str;
		public String prices;
		public String remaining_votes;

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

	public List<Instances> instances;
	public String currentPage;
	public Result result;

	@Override
	public String toString() {
		return BeanString.of(this);
	}
}
