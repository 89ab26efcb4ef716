/*
 * Maps one complaint record between a database cursor, ContentValues and the complaint table.
 * cursorToBean and beanToValues both use the column names id, publishtime, content, pictureurl,
 * istextpic, IMEI and type, and getCreateSQL creates the table with the same names. Renaming a
 * column means changing all three.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

/**
 * The name ends in a space, and getCreateSQL adds another before the column list, so the created
 * table is still named complaint.
 */
@Table(name = "complaint ")
public class Complaint extends BaseBean<Complaint> {
	private static final long serialVersionUID = 1L;

	@TableColumn(isIndex = true, isNotNull = true, type = TableColumn.Types.INTEGER)
	public int id;

	@TableColumn(type = TableColumn.Types.TEXT)
	public String publishtime;

	@TableColumn(type = TableColumn.Types.TEXT)
	public String content;

	@TableColumn(type = TableColumn.Types.TEXT)
	public String pictureurl;

	@TableColumn(type = TableColumn.Types.INTEGER)
	public int istextpic;

	@TableColumn(type = TableColumn.Types.TEXT)
	public String IMEI;

	@TableColumn(type = TableColumn.Types.TEXT)
	public int type;

	public Complaint(int id, String publishtime, String content, String pictureurl, int istextpic,
			String IMEI, int type) {
		super();
		this.id = id;
		this.publishtime = publishtime;
		this.content = content;
		this.pictureurl = pictureurl;
		this.istextpic = istextpic;
		this.IMEI = IMEI;
		this.type = type;

	}

	public Complaint() {

	}

	@Override
	public Complaint cursorToBean(Cursor cursor) {
		// Reads by column name, so the cursor must include every column listed, in any order.
		this.id = cursor.getInt(cursor.getColumnIndex("id"));
		this.publishtime = cursor.getString(cursor.getColumnIndex("publishtime"));
		this.content = cursor.getString(cursor.getColumnIndex("content"));
		this.pictureurl = cursor.getString(cursor.getColumnIndex("pictureurl"));
		this.istextpic = cursor.getInt(cursor.getColumnIndex("istextpic"));
		this.IMEI = cursor.getString(cursor.getColumnIndex("IMEI"));
		this.type = cursor.getInt(cursor.getColumnIndex("type"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("publishtime", publishtime);
		values.put("content", content);
		values.put("pictureurl", pictureurl);
		values.put("istextpic", istextpic);
		values.put("IMEI", IMEI);
		values.put("type", type);
		return values;
	}

	public static String getCreateSQL() {
		return "CREATE TABLE   if not exists " + "complaint "
				+ " (" + "id  INTEGER PRIMARY KEY NOT NULL, "
				+ "publishtime TEXT, " + "content TEXT, "
				+ "pictureurl TEXT, " + "istextpic INTEGER, "
				+ "IMEI TEXT, " + "type INTEGER" + ");";
	}

	/**
	 * Neither JSON method maps fields; both return null.
	 */
	@Override
	public Complaint parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
