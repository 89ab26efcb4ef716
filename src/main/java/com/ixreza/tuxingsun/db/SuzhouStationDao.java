/*
 * Reads station rows and fare rows from per-city tables named "price" plus the city number, in the
 * database that SuzhouDBHelp opens. Callers take the shared instance from getInstance, call
 * openSqlite to set the db field, run the select methods, then call closeSqlite. Every query uses
 * db, so calling one before openSqlite fails with a NullPointerException. Each query maps cursor
 * columns by name into StationInfo or PriceBean objects and closes its cursor before returning.
 */
package com.ixreza.tuxingsun.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.bean.PriceBean;
import com.ixreza.tuxingsun.bean.StationInfo;
import com.ixreza.tuxingsun.interfaces.Constans;

import java.util.ArrayList;
import java.util.List;

public class SuzhouStationDao implements Constans {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance created on the first getInstance call; later calls ignore their context
	 * argument.
	 */
	private static SuzhouStationDao stationDao;
	private SQLiteDatabase db;
	private SuzhouDBHelp mSuzhouDBHelp;
	private Context mContext;

	public static synchronized SuzhouStationDao getInstance(Context context) {
		if (stationDao == null) {
			stationDao = new SuzhouStationDao(context);
		}
		return stationDao;
	}

	/**
	 * The constructor is public, so instances besides the shared one can exist, each with its own
	 * db field.
	 */
	public SuzhouStationDao(Context context) {
		mContext = context;
		mSuzhouDBHelp = new SuzhouDBHelp();
	}

	public SuzhouStationDao openSqlite() {
		db = mSuzhouDBHelp.openDatabase(mContext);
		return this;
	}

	/**
	 * Closes the handle but leaves db set, so openSqlite must be called again before another
	 * query.
	 */
	public void closeSqlite() {
		if (db != null) {
			db.close();
		}
	}

	public List<StationInfo> selectsAllStationInfos(String cityno) {
		Cursor cursor = null;
		List<StationInfo> stationInfos = new ArrayList<StationInfo>();
		// trim acts on the joined name, so only trailing spaces of cityno are removed; for
		// example, cityno "5 " gives table price5.
		cursor = db.rawQuery("select * from " + ("price" + cityno).trim(), null);
		if (cursor == null)
			stationInfos = null;
		else {
			// An empty table gives an empty list; null is returned only when rawQuery gives no
			// cursor.
			while (cursor.moveToNext()) {
				int stationid = cursor.getInt(cursor.getColumnIndex("stationid"));
				String stationname = cursor.getString(cursor.getColumnIndex("stationname"));
				int posx = cursor.getInt(cursor.getColumnIndex("posx"));
				int posy = cursor.getInt(cursor.getColumnIndex("posy"));
				int stationtype = cursor.getInt(cursor.getColumnIndex("stationtype"));
				int lineid = cursor.getInt(cursor.getColumnIndex("lineid"));
				StationInfo data = new StationInfo(stationid, posx, posy, stationname, stationtype, lineid);
				stationInfos.add(data);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return stationInfos;
	}

	public StationInfo selectsSingleStationInfos(String cityno, String station_name) {
		Cursor cursor = null;
		StationInfo stationInfo = null;
		cursor = db.rawQuery("select * from " + ("price" + cityno).trim() + " where stationname=?",
				new String[] { station_name });
		if (cursor == null)
			stationInfo = null;
		else {
			// Only the first row with a matching stationname is used; no match leaves the result
			// null.
			if (cursor.moveToFirst()) {
				int stationid = cursor.getInt(cursor.getColumnIndex("stationid"));
				String stationname = cursor.getString(cursor.getColumnIndex("stationname"));
				int posx = cursor.getInt(cursor.getColumnIndex("posx"));
				int posy = cursor.getInt(cursor.getColumnIndex("posy"));
				int stationtype = cursor.getInt(cursor.getColumnIndex("stationtype"));
				int lineid = cursor.getInt(cursor.getColumnIndex("lineid"));
				stationInfo = new StationInfo(stationid, posx, posy, stationname, stationtype, lineid);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return stationInfo;
	}

	/**
	 * 通过选择的起始站，查询对应的终点列表和价格列表
	 * */
	public PriceBean selectSinglePrice(String cityno, int stationid) {
		LogUtil.d("wh", "value=" + stationid);
		LogUtil.d("wh", "支付前界面cityno=" + cityno);
		PriceBean data = null;
		Cursor cursor = null;
		// Unlike the two station queries, this table name is not trimmed.
		cursor = db.rawQuery("select * from " + "price" + cityno + " where stationid=?",
				new String[] { String.valueOf(stationid) });
		if (cursor == null)
			data = null;
		else {
			LogUtil.d("wh", "支付前頁面cursor=" + cursor.getCount());
			if (cursor.moveToNext()) {
				LogUtil.d("wh", "进入循环");
				int station_id = cursor.getInt(cursor.getColumnIndex("stationid"));
				String tostationlist = cursor.getString(cursor.getColumnIndex("tostationlist"));
				String pricelist = cursor.getString(cursor.getColumnIndex("pricelist"));
				// The bean takes the requested stationid; the station_id read from the row is only
				// logged.
				data = new PriceBean(stationid, tostationlist, pricelist);
				LogUtil.d("wh", "stationid=" + station_id);
				LogUtil.d("wh", "tostationlist=" + tostationlist);
				LogUtil.d("wh", "pricelist=" + pricelist);
			}
			if (cursor != null) {
				cursor.close();
			}
			LogUtil.d("wh", "支付前頁面data=" + data);
		}
		return data;
	}

}
