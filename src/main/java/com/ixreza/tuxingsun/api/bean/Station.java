/*
 * Holds a cityname and a list of Stations entries, each carrying one sql string, plus result's
 * code and message. Every class is an inner class printing through BeanString, so the list shows
 * each entry as "Stations[sql=...\n]".
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * GetStationData reply: SQL statements for the price or station tables of a city.
 */
public class Station implements Serializable {

	public class Data implements Serializable {

		public class Stations implements Serializable {

			public String sql;

			@Override
			public String toString() {
				return BeanString.of(this);
			}
		}

		public String cityname;
		public List<Stations> stations;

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
