/*
 * Maps one row of the linestation table between a cursor, ContentValues and the CREATE statement.
 * A row links a lineid and stationid to a nextid and holds the staytime, drivetime and isupdown
 * integers. Column names are repeated in cursorToBean, beanToValues and getCreateSQL and must stay
 * in step.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

@Table(name = "linestation")
public class LineStation extends BaseBean<LineStation> {
	private static final long serialVersionUID = 1L;

	/**
	 * Only lineid is NOT NULL in the created table and there is no primary key, so one lineid can
	 * repeat across many rows.
	 */
	@TableColumn(isIndex = true, isNotNull = true, type = TableColumn.Types.INTEGER)
	public int lineid;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int stationid;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int nextid;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int staytime;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int drivetime;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int isupdown;

	public LineStation(int lineid, int stationid, int nextid,int staytime,int drivetime,int isupdown) {
		super();
		this.lineid = lineid;
		this.stationid = stationid;
		this.nextid = nextid;
		this.staytime = staytime;
		this.drivetime = drivetime;
		this.isupdown = isupdown;

	}

	public LineStation() {

	}

	@Override
	public LineStation cursorToBean(Cursor cursor) {
		this.lineid = cursor.getInt(cursor.getColumnIndex("lineid"));
		this.stationid = cursor.getInt(cursor.getColumnIndex("stationid"));
		this.nextid = cursor.getInt(cursor.getColumnIndex("nextid"));
		this.staytime = cursor.getInt(cursor.getColumnIndex("staytime"));
		this.drivetime = cursor.getInt(cursor.getColumnIndex("drivetime"));
		this.isupdown = cursor.getInt(cursor.getColumnIndex("isupdown"));
		return this;
	}

	/**
	 * Every field is written, including zeros from an unset bean, because int fields cannot be
	 * null.
	 */
	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("lineid", lineid);
		values.put("stationid", stationid);
		values.put("nextid", nextid);
		values.put("staytime", staytime);
		values.put("drivetime", drivetime);
		values.put("isupdown", isupdown);
		return values;
	}

	public static String getCreateSQL() {
		// All columns are INTEGER, matching the int fields read with getInt.
		return "CREATE TABLE   if not exists" + " " + "linestation"
				+ " " + "(lineid  INTEGER " + "NOT NULL, "
				+ "stationid INTEGER, "
				+ "nextid INTEGER, "
				+ "staytime INTEGER, "
				+ "drivetime INTEGER, "
				+ "isupdown INTEGER"
				+ ")" + ";";
	}
	
	/**
	 * Both JSON methods return null; this bean has no JSON mapping.
	 */
	@Override
	public LineStation parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
