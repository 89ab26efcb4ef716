/*
 * Maps one row of the table_version table, which pairs a table name with a version string and an
 * update time, all stored as text. cursorToBean reads the three columns from the current cursor
 * row into this object and returns it. beanToValues writes the same three names into
 * ContentValues, and getCreateSQL returns the matching create statement.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.bean.TableColumn.Types;
import com.ixreza.tuxingsun.db.Table;

import org.json.JSONObject;

@Table(name = "table_version")
public class TableVersion extends BaseBean<TableVersion> {

	private static final long serialVersionUID = 1L;

	@TableColumn(type = Types.TEXT)
	public String tabname;//表名
	
	/**
	 * Kept as TEXT, so any ordering or comparison done in SQL is by string. For example, "10"
	 * sorts before "9".
	 */
	@TableColumn(type = Types.TEXT)
	public String tabversion;//版本号
	
	
	@TableColumn(type = Types.TEXT)
	public String updatetime;// 更新时间  
  
	public TableVersion(String tabname, String tabversion, String updatetime) {
		super();
		this.tabname = tabname;
		this.tabversion = tabversion;
		this.updatetime = updatetime;
	}

	public TableVersion() {
		// 无参数构造函数
	}

	public TableVersion parseJSON(JSONObject jsonObj) {
		return null;
	}

	public JSONObject toJSON() {
		return null;
	}

	public TableVersion cursorToBean(Cursor c) {
		tabname = c.getString(c.getColumnIndex("tabname"));
		tabversion = c.getString(c.getColumnIndex("tabversion"));
		updatetime = c.getString(c.getColumnIndex("updatetime"));
		return this;
	}

	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("tabname", tabname);
		values.put("tabversion", tabversion);
		values.put("updatetime", updatetime);
		return values;
	}

	/**
	 * 获取建表sql语句
	 */
	public static String getCreateSQL() {
		StringBuilder createSQL = new StringBuilder("CREATE TABLE  ");
		createSQL.append(" if not exists ");
		createSQL.append("table_version");
		createSQL.append(" (");
		// tabname is the only NOT NULL column but is a String field that may be null. beanToValues
		// would then pass null, and the insert would fail the constraint.
		createSQL.append("tabname TEXT NOT NULL");
		createSQL.append(", tabversion TEXT");
		createSQL.append(", updatetime TEXT"); 
		createSQL.append(");");
		return createSQL.toString();
	}
}
