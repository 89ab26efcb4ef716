/*
 * Maps one row of the station table. Callers fill it through the constructors or field assignment,
 * beanToValues turns it into ContentValues, the form SQLite insert and update calls take, and
 * cursorToBean reads a row back into the same instance. Column names appear as string literals in
 * cursorToBean, beanToValues and getCreateSQL, so an added or renamed field must be changed in all
 * three, plus its @TableColumn annotation.
 */
package com.ixreza.tuxingsun.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.db.Table;
import com.ixreza.tuxingsun.bean.TableColumn.Types;

import org.json.JSONObject;

/**
 * This table name must match the one written out by hand in getCreateSQL.
 */
@Table(name="station")
public class Station extends BaseBean<Station>{

	private static final long serialVersionUID = 1L;

	/**
	 * getCreateSQL gives this column NOT NULL but no primary or unique key, so several rows may
	 * share one stationid.
	 */
	@TableColumn(type = Types.INTEGER, isIndex = true, isNotNull = true)
	public int  stationid;
	
	@TableColumn(type = Types.TEXT)
	public String stationname;
	
	@TableColumn(type = Types.INTEGER)
	public int stationtype;//0:普通站点；1:换乘站；2:其他信息站，如公园、广场等；
	
	@TableColumn(type = Types.REAL)
	public double longitude;
	
	@TableColumn(type = Types.REAL)
	public double latitude;
	
	@TableColumn(type = Types.INTEGER)
	public int posx;//在二维表中的位置x
	
	@TableColumn(type = Types.INTEGER)
	public int posy;//在二维表中的位置y
	
	@TableColumn(type = Types.INTEGER)
	public int nameX;//站名：值为站名绘制在地图上的坐标x
	
	@TableColumn(type = Types.INTEGER)
	public int nameY;//站名：值为站名绘制在地图上的坐标y
	
	@TableColumn(type = Types.INTEGER)
	public int nameH;//站名：值为站名绘制在地图上的坐标h
	
	@TableColumn(type = Types.INTEGER)
	public int nameW;//站名：值为站名绘制在地图上的坐标w
	
	@TableColumn(type = Types.TEXT)
	public String pinyinsx;//拼音缩写
	
	@TableColumn(type = Types.TEXT)
	public String map;//站区叠加
	
	@TableColumn(type = Types.TEXT)
	public String big_map;//站点大图位置
	
	/**
	 * Each of WC, ATM, CHR and nobarrier pairs an INTEGER column with a TEXT location column; the
	 * constructor, cursorToBean and beanToValues copy both halves of each pair.
	 */
	@TableColumn(type = Types.INTEGER)
	public int WC;
	@TableColumn(type = Types.TEXT)
	public String WClocation;
	
	@TableColumn(type = Types.INTEGER)
	public int ATM;
	@TableColumn(type = Types.TEXT)
	public String ATMlocation;
	
	@TableColumn(type = Types.INTEGER)
	public int CHR;
	@TableColumn(type = Types.TEXT)
	public String CHRlocation;
	
	
	@TableColumn(type = Types.INTEGER)
	public int nobarrier;//无障碍通道
	
	@TableColumn(type = Types.TEXT)
	public String nobarrierlocation;//无障碍通道位置
	
	
	/**
	 * Parameters take nameW before nameH, so positional callers must follow this order rather than
	 * the field order; each argument is copied straight into its field.
	 */
	public Station(int stationid, String stationname, int stationtype,
			double longitude, double latitude, int posx, int posy, int nameX,
			int nameY, int nameW,int nameH, String pinyinsx, String map,String big_map,
			int WC,String WClocation,int ATM,String ATMlocation,
			int CHR,String CHRlocation,int nobarrier,String nobarrierlocation) {
		super();
		this.stationid = stationid;
		this.stationname = stationname;
		this.stationtype = stationtype;
		this.longitude = longitude;
		this.latitude = latitude;
		this.posx = posx;
		this.posy = posy;
		this.nameX = nameX;
		this.nameY = nameY;
		this.nameH = nameH;
		this.nameW = nameW;
		this.pinyinsx = pinyinsx;
		this.map = map;
		this.big_map = big_map;
		
		this.WC = WC;
		this.WClocation = WClocation;
		
		this.ATM = ATM;
		this.ATMlocation = ATMlocation;
		
		this.CHR = CHR;
		this.CHRlocation = CHRlocation;
		
		this.nobarrier = nobarrier;
		this.nobarrierlocation = nobarrierlocation;
		
	}
	

	
	/**
	 * Leaves every field at its Java default, 0 or null, until cursorToBean or direct assignment
	 * fills it.
	 */
	public Station() {
		super();
	}

	/**
	 * Reads the cursor's current row into this same instance and returns it, so the caller must
	 * move the cursor to a row first and needs a fresh Station for each row it keeps. Every named
	 * column must be present in the query result.
	 */
	@Override
	public Station cursorToBean(Cursor cursor) {
		stationid = cursor.getInt(cursor.getColumnIndex("stationid"));
		stationname = cursor.getString(cursor.getColumnIndex("stationname"));
		stationtype = cursor.getInt(cursor.getColumnIndex("stationtype"));
		longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		
		posx = cursor.getInt(cursor.getColumnIndex("posx"));
		posy = cursor.getInt(cursor.getColumnIndex("posy"));
		nameX = cursor.getInt(cursor.getColumnIndex("nameX"));
		nameY = cursor.getInt(cursor.getColumnIndex("nameY"));
		nameH = cursor.getInt(cursor.getColumnIndex("nameH"));
		nameW = cursor.getInt(cursor.getColumnIndex("nameW"));
		
		pinyinsx = cursor.getString(cursor.getColumnIndex("pinyinsx"));
		map = cursor.getString(cursor.getColumnIndex("map"));
		big_map = cursor.getString(cursor.getColumnIndex("big_map"));
		
		ATM = cursor.getInt(cursor.getColumnIndex("ATM"));
		ATMlocation = cursor.getString(cursor.getColumnIndex("ATMlocation"));
		
		CHR = cursor.getInt(cursor.getColumnIndex("CHR"));
		CHRlocation = cursor.getString(cursor.getColumnIndex("CHRlocation"));
		
		WC = cursor.getInt(cursor.getColumnIndex("WC"));
		WClocation = cursor.getString(cursor.getColumnIndex("WClocation"));
		
		nobarrier = cursor.getInt(cursor.getColumnIndex("nobarrier"));
		nobarrierlocation = cursor.getString(cursor.getColumnIndex("nobarrierlocation"));
		
		return this;
	}

	/**
	 * Builds a fresh ContentValues keyed by the same column names; a null String field is stored
	 * as SQL NULL.
	 */
	@Override
	public ContentValues beanToValues() {
		
		ContentValues values = new ContentValues();
		
		values.put("stationid", stationid);
		values.put("stationname", stationname);
		values.put("stationtype", stationtype);
		values.put("longitude", longitude);
		values.put("latitude", latitude);
		values.put("posx", posx);
		values.put("posy", posy);
		values.put("nameX", nameX);
		values.put("nameY", nameY);
		values.put("nameH", nameH);
		values.put("nameW", nameW);
		values.put("pinyinsx", pinyinsx);
		values.put("map", map);
		values.put("big_map", big_map);
		
		values.put("WC", WC);
		values.put("WClocation", WClocation);
		
		values.put("CHRlocation", CHRlocation);
		values.put("CHR", CHR);
		
		values.put("ATMlocation", ATMlocation);
		values.put("ATM", ATM);
		
		values.put("nobarrier", nobarrier);
		values.put("nobarrierlocation", nobarrierlocation);
				
		return values;
	}

	/**
	 * "if not exists" turns the statement into a no-op when the table is already there, so a newly
	 * added column never reaches a table created earlier.
	 */
	public static String getCreateSQL(){
		return "CREATE TABLE   if not exists station (" +
		"stationid  INTEGER NOT NULL, stationname TEXT, stationtype INTEGER, longitude REAL," +
		" latitude REAL, posx INTEGER, posy INTEGER, nameX INTEGER, nameY INTEGER," +
		" nameW INTEGER, nameH INTEGER, pinyinsx TEXT, map TEXT, big_map TEXT," +
		" ATM INTEGER, ATMlocation TEXT, CHR INTEGER, CHRlocation TEXT, WC INTEGER," +
		" WClocation TEXT, nobarrier INTEGER, nobarrierlocation TEXT );";
	}
	
	/**
	 * Both JSON conversions return null, so a Station is only built from the constructors or a
	 * cursor.
	 */
	@Override
	public Station parseJSON(JSONObject jsonObj) {
		
		return null;
	}

	@Override
	public JSONObject toJSON() {
		
		return null;
	}
}
