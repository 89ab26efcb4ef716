/*
 * Maps one row of the searchline SQLite table. A row holds a start station and an end station,
 * each with an id, a name and an integer flag, plus a whattype code. cursorToBean copies the
 * cursor's current row into this object by column name, and beanToValues turns the fields back
 * into ContentValues for an insert or update. getCreateSQL returns the statement that makes the
 * table. All three use the same seven column names, so a renamed or added column must change in
 * each of them and in the annotated fields.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.bean.TableColumn.Types;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

@Table(name = "searchline")
public class SearchLine extends BaseBean<SearchLine>{

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is the only column the create statement marks NOT NULL. As a primitive int it can never
	 * be null, so a bean from the no-arg constructor is written with 0 here.
	 */
	@TableColumn(type = Types.INTEGER, isIndex = true, isNotNull = true)
	public int startstationid;// 起点站id
@TableColumn(type = Types.TEXT)
public String startstationname;// 起点站名称
@TableColumn(type = Types.INTEGER)
public int startisexchange;
@TableColumn(type = Types.INTEGER)
public int endstationid;// 终点站id
@TableColumn(type = Types.TEXT)
public String endstationname;// 终点站名称
@TableColumn(type = Types.INTEGER)
public int endisexchange;
@TableColumn(type = Types.INTEGER)
public int whattype;
public SearchLine(int startstationid, String startstationname,
		int startisexchange, int endstationid, String endstationname,
		int endisexchange, int whattype) {
	super();
	this.startstationid = startstationid;
	this.startstationname = startstationname;
	this.startisexchange = startisexchange;
	this.endstationid = endstationid;
	this.endstationname = endstationname;
	this.endisexchange = endisexchange;
	this.whattype = whattype;
}
public SearchLine() {
	// 无参数构造函数
}

	public SearchLine parseJSON(JSONObject jsonObj) {
		return null;
	}


	public JSONObject toJSON() {
		return null;
	}


	/**
	 * Overwrites every field of this instance from the row the cursor points at and returns the
	 * same object. If one instance is reused across rows, it ends up holding only the last row
	 * read. A name missing from the query's columns gives index -1.
	 */
	public SearchLine cursorToBean(Cursor c) {
		startstationid=c.getInt(c.getColumnIndex("startstationid"));
		startstationname=c.getString(c.getColumnIndex("startstationname"));
		startisexchange=c.getInt(c.getColumnIndex("startisexchange"));
		endstationid=c.getInt(c.getColumnIndex("endstationid"));
		endstationname=c.getString(c.getColumnIndex("endstationname"));
		endisexchange=c.getInt(c.getColumnIndex("endisexchange"));
		whattype=c.getInt(c.getColumnIndex("whattype"));

		return this;
	}


	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("startstationid", startstationid);
		values.put("startstationname", startstationname);
		values.put("startisexchange", startisexchange);
		values.put("endstationid", endstationid);
		values.put("endstationname", endstationname);
		values.put("endisexchange", endisexchange);
		values.put("whattype", whattype);
		return values;
	}
	/**
	 * 获取建表sql语句
	 */
	public static String getCreateSQL() {
		// With "if not exists", running this on a database that already has the table changes
		// nothing. A column added here therefore never reaches an existing table.
		StringBuilder createSQL = new StringBuilder("CREATE TABLE  if not exists ");
		createSQL.append("searchline");
		createSQL.append(" (");
		createSQL.append("startstationid  INTEGER NOT NULL");
		createSQL.append(", startstationname  TEXT");
		createSQL.append(", startisexchange INTEGER");
		createSQL.append(", endstationid  INTEGER");
		createSQL.append(",endstationname  TEXT");
		createSQL.append(", endisexchange  INTEGER");
		createSQL.append(", whattype INTEGER");
		createSQL.append(");");
		return createSQL.toString();
	}
	
}
