/*
 * Maps one row of the station table. A row holds an id, a name and a type code, plus a longitude
 * and latitude pair. It also stores x and y positions and a name box on the big map, a pinyinsx
 * sort key, and two image package names. Four facility flags each come with a location text.
 * cursorToBean, beanToValues and getCreateSQL all cover the same 22 columns, each listing them in
 * its own order. That is harmless because every read and key goes by name, but each name must be
 * spelled identically, including case, in all three places and in the fields.
 */
package com.ixreza.tuxingsun.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.ixreza.tuxingsun.db.Table;
import com.ixreza.tuxingsun.bean.TableColumn;
import com.ixreza.tuxingsun.bean.TableColumn.Types;

import org.json.JSONObject;

@Table(name = "station")
public class Station extends BaseBean<Station> {

	private static final long serialVersionUID = 1L;

	@TableColumn(type = Types.INTEGER, isIndex = true, isNotNull = true)
	public int stationid;// 站点id  

	@TableColumn(type = Types.TEXT)
	public String stationname;// 站点名称  

	@TableColumn(type = Types.INTEGER)
	public int stationtype;  // 站点类型  
	
	/**
	 * These two REAL columns are written from doubles by beanToValues and read back with
	 * getDouble, so no integer rounding happens on the way.
	 */
	@TableColumn(type = Types.REAL)
	public double longitude;  //中心点经度   相对于speedmaps 中心点
	@TableColumn(type = Types.REAL)
	public double latitude;  //中心点纬度 相对于speedmaps 中心点
	
	@TableColumn(type = Types.INTEGER)
	public int posx;  //在 big_map中的x坐标
	@TableColumn(type = Types.INTEGER)  
	public int posy;//在 big_map中的y坐标
	
	@TableColumn(type = Types.INTEGER)  
	public int nameX;//在 big_map中的名称运行X坐标
	@TableColumn(type = Types.INTEGER)  
	public int nameY;//在 big_map中的名称运行y坐标
	@TableColumn(type = Types.INTEGER)  
	public int nameH;//在 big_map中的名称运行h坐标
	@TableColumn(type = Types.INTEGER)  
	public int nameW;//在 big_map中的名称运行W坐标
	
	@TableColumn(type = Types.TEXT)
	public String pinyinsx;// 站点 拼音缩写 (排序用)
	
	@TableColumn(type = Types.TEXT)
	public String map;//附属的map图片  zip包
	@TableColumn(type = Types.TEXT)
	public String big_map;//附属的 map图片 （高分辨率的图片，用于放大后显示）  zip包
	
	/**
	 * Each facility is two columns: an int flag and a text location. beanToValues always writes a
	 * number for the flag, while a null location is stored as SQL NULL.
	 */
	@TableColumn(type = Types.INTEGER)
	public int WC; //有无卫生间 1 有，0 无
	@TableColumn(type = Types.TEXT)
	public String WClocation;//卫生间位置
	
	@TableColumn(type = Types.INTEGER)
	public int ATM; //有无ATM 0 无，1 有
	@TableColumn(type = Types.TEXT)
	public String ATMlocation; //ATM位置	
	
	@TableColumn(type = Types.INTEGER)
	public int CHR;//哺乳母婴 0 无，1 有
	@TableColumn(type = Types.TEXT)
	public String CHRlocation;//哺乳母婴位置	
	
	@TableColumn(type = Types.INTEGER)
	public int nobarrier;//周边无障碍交通设施0 无，1 有
	@TableColumn(type = Types.TEXT)
	public String nobarrierlocation;//周边无障碍交通设施位置	



	/**
	 * The parameter list takes nameW before nameH, which is the opposite of the field order.
	 * Calling with 10 then 20 in those two positions sets nameW to 10 and nameH to 20. The
	 * lowercase parameters wc, atm and cha feed the WC, ATM and CHR fields.
	 */
	public Station(int stationid, String stationname, int stationtype,
			double longitude, double latitude, int posx, int posy, int nameX,
			int nameY, int nameW, int nameH, String pinyinsx, String map,
			String big_map, int wc, String wclocation, int atm,
			String atmlocation, int cha, String chalocation, int nobarrier,
			String nobarrierlocation) {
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
		WC = wc;
		WClocation = wclocation;
		ATM = atm;
		ATMlocation = atmlocation;
		CHR = cha;
		CHRlocation = chalocation;
		this.nobarrier = nobarrier;
		this.nobarrierlocation = nobarrierlocation;
	}

	public Station() {
		// 无参数构造函数
	}

	public Station parseJSON(JSONObject jsonObj) {
		return null;
	}

	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Fills all 22 fields from the current row and returns this same instance. The facility
	 * columns are read in a different order from their declaration, which is harmless because each
	 * read looks up its own index by name.
	 */
	public Station cursorToBean(Cursor c) {
		stationid = c.getInt(c.getColumnIndex("stationid"));
		stationname = c.getString(c.getColumnIndex("stationname"));
		stationtype = c.getInt(c.getColumnIndex("stationtype"));
		longitude = c.getDouble(c.getColumnIndex("longitude"));
		latitude = c.getDouble(c.getColumnIndex("latitude"));
		posx = c.getInt(c.getColumnIndex("posx"));
		posy = c.getInt(c.getColumnIndex("posy"));
		nameX = c.getInt(c.getColumnIndex("nameX"));
		nameY = c.getInt(c.getColumnIndex("nameY"));
		nameH = c.getInt(c.getColumnIndex("nameH"));
		nameW = c.getInt(c.getColumnIndex("nameW"));
		pinyinsx = c.getString(c.getColumnIndex("pinyinsx"));
		map = c.getString(c.getColumnIndex("map"));
		big_map = c.getString(c.getColumnIndex("big_map"));
		ATM = c.getInt(c.getColumnIndex("ATM"));
		ATMlocation = c.getString(c.getColumnIndex("ATMlocation"));
		CHR = c.getInt(c.getColumnIndex("CHR"));
		CHRlocation = c.getString(c.getColumnIndex("CHRlocation"));
		WC = c.getInt(c.getColumnIndex("WC"));
		WClocation = c.getString(c.getColumnIndex("WClocation"));
		nobarrier = c.getInt(c.getColumnIndex("nobarrier"));
		nobarrierlocation = c.getString(c.getColumnIndex("nobarrierlocation"));

		return this;
	}

	/**
	 * Builds one ContentValues entry per column, 22 in total, keyed by the exact column names of
	 * the create statement. The result can be passed directly to an insert or update on the
	 * station table.
	 */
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
	 * 获取建表sql语句
	 */
	public static String getCreateSQL() {
		// The keyword text is split over two appends and yields "CREATE TABLE   if not exists
		// station (". SQL ignores the extra spaces. Only stationid is NOT NULL, so every other
		// column may hold NULL.
		StringBuilder createSQL = new StringBuilder("CREATE TABLE  ");
		createSQL.append(" if not exists ");
		createSQL.append("station");
		createSQL.append(" (");
		createSQL.append("stationid  INTEGER NOT NULL");
		createSQL.append(", stationname TEXT");
		createSQL.append(", stationtype INTEGER");
		createSQL.append(", longitude REAL");
		createSQL.append(", latitude REAL");
		createSQL.append(", posx INTEGER");
		createSQL.append(", posy INTEGER");
		createSQL.append(", nameX INTEGER");
		createSQL.append(", nameY INTEGER");
		createSQL.append(", nameW INTEGER");
		createSQL.append(", nameH INTEGER");
		createSQL.append(", pinyinsx TEXT");
		createSQL.append(", map TEXT");
		createSQL.append(", big_map TEXT");
		createSQL.append(", ATM INTEGER");
		createSQL.append(", ATMlocation TEXT");
		createSQL.append(", CHR INTEGER");
		createSQL.append(", CHRlocation TEXT");
		createSQL.append(", WC INTEGER");
		createSQL.append(", WClocation TEXT");
		createSQL.append(", nobarrier INTEGER");
		createSQL.append(", nobarrierlocation TEXT");
		createSQL.append(" );");
		return createSQL.toString();
	}
}
