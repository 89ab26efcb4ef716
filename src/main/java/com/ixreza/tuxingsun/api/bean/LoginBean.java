/*
 * Holds a user's profile in data as plain strings (id, user and nick names, icon URL, sex,
 * province, city, birthday, token) and a code and message in result. Every level prints through
 * BeanString, so toString lists every one of these fields.
 */
package com.ixreza.tuxingsun.api.bean;

import java.io.Serializable;

/**
 * Login reply. Data is a non-static inner class: PublicParams builds one with (new LoginBean()).new Data().
 */
public class LoginBean implements Serializable {

	public class Data implements Serializable {

		public String userid;
		public String user_name;
		public String nick_name;
		public String Icon_url;
		public String sex;
		public String province;
		public String city;
		public String birthday;
		public String token;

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
