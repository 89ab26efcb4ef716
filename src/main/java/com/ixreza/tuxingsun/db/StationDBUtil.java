/*
 * Loads metro station rows through the content resolver at the URI built for Station, turning each
 * cursor row into a Station with cursorToBean. One overload returns the whole table. The other
 * passes projection, selection, arguments and sort order straight to the query and returns an
 * empty list when the cursor is null.
 */
package com.ixreza.tuxingsun.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixreza.tuxingsun.bean.Station;

import java.util.ArrayList;

public class StationDBUtil {
	public static Uri URI_USER = SuZhouMetroProvider.buildUri(Station.class);

	/**
	 * 获得所有的站点数据
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Station> getStations(Context context) {
		ContentResolver mResolver = context.getContentResolver();
		Cursor cursor = mResolver.query(URI_USER, null, null, null, null);
		ArrayList<Station> beanList = new ArrayList<Station>();
		while (cursor.moveToNext()) {
			Station bean = new Station();
			bean.cursorToBean(cursor);
			beanList.add(bean);
		}
		cursor.close();
		return beanList;
	}
	
	/**
	 * 按条件查询站点数据
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Station> getStations(Context context,String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ContentResolver mResolver = context.getContentResolver();
		Cursor cursor = mResolver.query(URI_USER,projection,selection,selectionArgs,sortOrder);
		ArrayList<Station> beanList = new ArrayList<Station>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Station bean = new Station();
				bean.cursorToBean(cursor);
				beanList.add(bean);
			}
			cursor.close();
		}
		return beanList;
	}

}
