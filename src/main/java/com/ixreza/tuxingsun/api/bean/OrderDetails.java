/*
 * Holds one order's detail (QR code text, expiry, prices, counts, station names) and its history
 * entries, each with time, operate_type, count, qrcode and lock_status. The three levels are inner
 * classes, so a HistoryBean built by hand needs a Detail, which needs a Data, which needs an
 * OrderDetails.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;

/**
 * orderDetail reply. The history is sent at data.history, although HistoryBean is declared inside Detail.
 */
public class OrderDetails implements Serializable {

	public class Data implements Serializable {

		public class Detail implements Serializable {

			public class HistoryBean implements Serializable {

				public String create_time_str;
				public String operate_type;
				public String count;
				public String qrcode;
				public String lock_status;

				@Override
				public String toString() {
					return BeanString.of(this);
				}
			}

			public String qrcode;
			public String orderExpTime;
			public String Unitname;
			public String prices;
			public String total_count;
			public String remaining_votes;
			public String from_station_name;
			public String to_station_name;

			@Override
			public String toString() {
				return BeanString.of(this);
			}
		}

		public Detail detail;
		/**
		 * An array rather than a List, so BeanString prints it through the array's default
		 * toString and the entries themselves do not appear in the text.
		 */
		public Detail.HistoryBean[] history;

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
