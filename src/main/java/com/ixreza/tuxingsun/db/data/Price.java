/*
 * Maps one row of the price table, a stationid with its tostationlist and pricelist text, between
 * a cursor, ContentValues and the CREATE statement from getCreateSQL. SuzhouStationDao reads the
 * same three columns from per-city tables into PriceBean.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

@Table(name = "price")
public class Price extends BaseBean<Price> {
	private static final long serialVersionUID = 1L;

	@TableColumn(isIndex = true, isNotNull = true, type = TableColumn.Types.INTEGER)
	public int stationid;

	/**
	 * Stored as one text value; the bean keeps it unparsed.
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String tostationlist;

	@TableColumn(type = TableColumn.Types.TEXT)
	public String pricelist;

	public Price( int stationid, String tostationlist, String pricelist) {
		super();
		this.stationid = stationid;
		this.tostationlist = tostationlist;
		this.pricelist = pricelist;

	}

	public Price() {

	}

	/**
	 * Reads by column name, so reading pricelist before tostationlist has no effect.
	 */
	@Override
	public Price cursorToBean(Cursor cursor) {
		this.stationid = cursor.getInt(cursor.getColumnIndex("stationid"));
		this.pricelist = cursor.getString(cursor.getColumnIndex("pricelist"));
		this.tostationlist = cursor.getString(cursor.getColumnIndex("tostationlist"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("stationid", stationid);
		values.put("pricelist", pricelist);
		values.put("tostationlist", tostationlist);
		return values;
	}

	public static String getCreateSQL() {
		return "CREATE TABLE   if not exists" + " " + "price"
				+ " " + "(stationid  INTEGER " + "NOT NULL, "
				+ "tostationlist TEXT, " + "pricelist TEXT" + ")" + ";";
	}
	
	/**
	 * Both JSON methods return null.
	 */
	@Override
	public Price parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
