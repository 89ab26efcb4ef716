// Stand-in for the com.iss library: base class of the app's database/JSON beans.
package com.iss.bean;

import java.io.Serializable;

import org.json.JSONObject;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class BaseBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public BaseBean() {
	}

	public abstract T cursorToBean(Cursor cursor);

	public abstract ContentValues beanToValues();

	public abstract T parseJSON(JSONObject jsonObj);

	public abstract JSONObject toJSON();
}
