/*
 * Maps one row of the searchstation table. A row holds a station id and name, an integer lines
 * value, three fixed line id and name pairs, and a whattype code. cursorToBean fills this object
 * from the cursor's current row, and beanToValues builds ContentValues from the fields.
 * getCreateSQL returns the table's create statement. Each of the three names the same ten columns,
 * and every cursor read and ContentValues key uses those names rather than positions.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.bean.TableColumn.Types;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

@Table(name = "searchstation")
public class SearchStation extends BaseBean<SearchStation>{

	
	private static final long serialVersionUID = 1L;
	
	@TableColumn(type = Types.INTEGER, isIndex = true, isNotNull = true)
	public int stationid;// 站点id  
@TableColumn(type = Types.TEXT)
public String stationname;// 站点名称  
@TableColumn(type = Types.INTEGER)
public int lines;  
/**
 * The three id and name pairs are separate fixed columns, so one row stores at most three of them.
 * On a bean built with the no-arg constructor, unset ids are written as 0 and unset names as null.
 */
@TableColumn(type = Types.INTEGER)
public int lineid1;  
@TableColumn(type = Types.TEXT)
public String linename1;  
@TableColumn(type = Types.INTEGER)
public int lineid2;  
@TableColumn(type = Types.TEXT)
public String linename2;  
@TableColumn(type = Types.INTEGER)
public int lineid3;  
@TableColumn(type = Types.TEXT)
public String linename3;  
@TableColumn(type = Types.INTEGER)
public int whattype;  
public SearchStation(int stationid, String stationname, int lines,
		int lineid1, String linename1, int lineid2, String linename2,
		int lineid3, String linename3, int whattype) {
	super();
	this.stationid = stationid;
	this.stationname = stationname;
	this.lines = lines;
	this.lineid1 = lineid1;
	this.linename1 = linename1;
	this.lineid2 = lineid2;
	this.linename2 = linename2;
	this.lineid3 = lineid3;
	this.linename3 = linename3;
	this.whattype = whattype;
}
public SearchStation() {
	// 无参数构造函数
}

	public SearchStation parseJSON(JSONObject jsonObj) {
		return null;
	}


	public JSONObject toJSON() {
		return null;
	}


	/**
	 * Reads each column by name, so the order of columns in the query does not matter. Each of the
	 * ten names must still appear in the projection, because a missing one yields index -1. The
	 * method returns this instance after overwriting all its fields.
	 */
	public SearchStation cursorToBean(Cursor c) {
		stationid=c.getInt(c.getColumnIndex("stationid"));
		stationname=c.getString(c.getColumnIndex("stationname"));
		lines=c.getInt(c.getColumnIndex("lines"));
		lineid1=c.getInt(c.getColumnIndex("lineid1"));
		linename1=c.getString(c.getColumnIndex("linename1"));
		lineid2=c.getInt(c.getColumnIndex("lineid2"));
		linename2=c.getString(c.getColumnIndex("linename2"));
		lineid3=c.getInt(c.getColumnIndex("lineid3"));
		linename3=c.getString(c.getColumnIndex("linename3"));
		whattype=c.getInt(c.getColumnIndex("whattype"));
		return this;
	}


	/**
	 * String fields that are null go into the ContentValues as null and are stored as SQL NULL.
	 * The int fields always carry a number.
	 */
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("stationid", stationid);
		values.put("stationname", stationname);
		values.put("lines", lines);
		values.put("lineid1", lineid1);
		values.put("linename1", linename1);
		values.put("lineid2", lineid2);
		values.put("linename2", linename2);
		values.put("lineid3", lineid3);
		values.put("linename3", linename3);
		values.put("whattype", whattype);
		return values;
	}
	/**
	 * 获取建表sql语句
	 */
	public static String getCreateSQL() {
		// Only stationid is declared NOT NULL. Because of "if not exists", an existing table keeps
		// whatever schema it was first created with.
		StringBuilder createSQL = new StringBuilder("CREATE TABLE  if not exists ");
		createSQL.append("searchstation");
		createSQL.append(" (");
		createSQL.append("stationid  INTEGER NOT NULL");
		createSQL.append(", stationname  TEXT");
		createSQL.append(", lines  INTEGER");
		createSQL.append(",lineid1  INTEGER");
		createSQL.append(",linename1  TEXT");
		createSQL.append(", lineid2  INTEGER");
		createSQL.append(",linename2  TEXT");
		createSQL.append(", lineid3  INTEGER");
		createSQL.append(",linename3  TEXT");
		createSQL.append(", whattype INTEGER");
		createSQL.append(");");
		return createSQL.toString();
	}
	
}
