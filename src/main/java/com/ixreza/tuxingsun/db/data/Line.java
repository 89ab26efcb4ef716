/*
 * Maps one row of the line table between a cursor, ContentValues and the CREATE statement from
 * getCreateSQL, using the columns lineid, linename, fromstationid, tostationid and stationsnum.
 * All three places must use the same names for the bean to round-trip.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

@Table(name = "line")
public class Line extends BaseBean<Line> {
	private static final long serialVersionUID = 1L;

	/**
	 * Only lineid is NOT NULL in the created table and there is no primary key, so the same lineid
	 * can appear in several rows.
	 */
	@TableColumn(isIndex = true, isNotNull = true, type = TableColumn.Types.INTEGER)
	public int lineid;

	@TableColumn(type = TableColumn.Types.TEXT)
	public String linename;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int fromstationid;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int tostationid;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int stationsnum;

	public Line( int lineid, String linename,int fromstationid,int tostationid,int stationsnum) {
		super();
		this.lineid = lineid;
		this.linename = linename;
		this.fromstationid = fromstationid;
		this.tostationid = tostationid;
		this.stationsnum = stationsnum;

	}

	public Line() {

	}

	@Override
	public Line cursorToBean(Cursor cursor) {
		this.lineid = cursor.getInt(cursor.getColumnIndex("lineid"));
		this.linename = cursor.getString(cursor.getColumnIndex("linename"));
		this.fromstationid = cursor.getInt(cursor.getColumnIndex("fromstationid"));
		this.tostationid = cursor.getInt(cursor.getColumnIndex("tostationid"));
		this.stationsnum = cursor.getInt(cursor.getColumnIndex("stationsnum"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("lineid", lineid);
		values.put("linename", linename);
		values.put("fromstationid", fromstationid);
		values.put("tostationid", tostationid);
		values.put("stationsnum", stationsnum);
		return values;
	}

	public static String getCreateSQL() {
		// The joined pieces give CREATE TABLE if not exists line (lineid INTEGER NOT NULL, ...);
		// the doubled spaces are ignored by SQLite.
		return "CREATE TABLE   if not exists" + " " + "line"
				+ " " + "(lineid  INTEGER " + "NOT NULL, "
				+ "linename  TEXT, "
				+ "fromstationid  INTEGER,"
				+ "tostationid  INTEGER, "
				+ "stationsnum  INTEGER"
				+ ")" + ";";
	}
	
	/**
	 * Both JSON methods return null; the bean has no JSON mapping.
	 */
	@Override
	public Line parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
