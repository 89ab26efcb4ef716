/*
 * Immutable value: every field is set once in the constructor and only getters follow, so an edit
 * is fully described when created, and getType tells which of the other getters carry data.
 */
package com.ixreza.tuxingsun.bean;

import java.io.Serializable;

/**
 * One edit of the user's profile. type 0: sex; 1: province/city (names and codes); 2: birthday.
 * Only the fields of that type are filled; the others are "".
 */
public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String sex;
	private String province;
	private String city;
	private String birthday;
	private String provincecode;
	private String citycode;

	/**
	 * Arguments follow field order; for example, a birthday edit is type 2 with "" for every
	 * argument except birthday.
	 */
	public UpdateInfo(int type, String sex, String province, String city, String birthday, String provincecode,
			String citycode) {
		this.type = type;
		this.sex = sex;
		this.province = province;
		this.city = city;
		this.birthday = birthday;
		this.provincecode = provincecode;
		this.citycode = citycode;
	}

	public int getType() {
		return type;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public String getCitycode() {
		return citycode;
	}
}
