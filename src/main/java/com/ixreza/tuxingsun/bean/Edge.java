/*
 * Bean type for the BaseBean contract whose four conversion methods each return null, so JSON
 * parsing, JSON output, cursor reading and value building yield nothing.
 */
package com.ixreza.tuxingsun.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class Edge extends BaseBean<Edge>{

	@Override
	public Edge parseJSON(JSONObject jsonObj) {
		
		return null;
	}

	@Override
	public JSONObject toJSON() {
		
		return null;
	}

	@Override
	public Edge cursorToBean(Cursor cursor) {
		
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		
		return null;
	}
	

	
}
