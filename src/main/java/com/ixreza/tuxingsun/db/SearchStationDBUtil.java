/*
 * Reads and writes search-station records through the content resolver at the URI built for
 * SearchStation, where the whattype column separates favourites (1) from history (2). Deletes and
 * the favourite check filter on whattype and stationid. add tries an update first and inserts only
 * when no row with the same stationid and whattype exists, so repeated adds of the same pair
 * refresh one row instead of adding more.
 */
package com.ixreza.tuxingsun.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixreza.tuxingsun.db.data.SearchStation;

import java.util.ArrayList;

public class SearchStationDBUtil {

	public static Uri URI_USER = SuZhouMetroProvider.buildUri(SearchStation.class);

	/**
	 * 获得全部的搜索站点数据 包括历史和收藏的
	 * @param context
	 * @return
	 */
	public static ArrayList<SearchStation> getSearchStations(Context context){
		ContentResolver mResolver = context.getContentResolver();
		// Returns all rows, favourites and history together, each converted by cursorToBean; a
		// null cursor yields an empty list.
		Cursor cursor = mResolver.query(URI_USER, null, null, null,
				null);
		ArrayList<SearchStation> beanList = new ArrayList<SearchStation>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SearchStation bean = new SearchStation();
				bean.cursorToBean(cursor);
				beanList.add(bean);
			}
			cursor.close();
		}
		return beanList;
	}
	
	/**
	 * 删除所有的历史
	 * @param context
	 * @return
	 */
	public static int deleteAllHistory(Context context){
		ContentResolver mResolver = context.getContentResolver();
		// Removes only history rows and returns the number deleted; favourites stay.
		return mResolver.delete(URI_USER, "whattype=2",
				null);
	}
	
	/**
	 * 删除收藏中指定的站点
	 * @param context
	 * @return
	 */
	public static int deleteOne(Context context, SearchStation searchStation){
		ContentResolver mResolver = context.getContentResolver();
		// stationid is turned into a string for binding; the method returns the count removed,
		// which is 0 if the station was not a favourite.
		return mResolver.delete(URI_USER, "whattype=1 and stationid=?",
				new String[]{""+searchStation.stationid});
	}
	
	/**
	 * 删除收藏中指定的站点
	 * @param context
	 * @return
	 */
	public static int deleteOne(Context context, int stationid){
		ContentResolver mResolver = context.getContentResolver();
		return mResolver.delete(URI_USER, "whattype=1 and stationid=?",
				new String[]{""+stationid});
	}
	
	/**
	 * 判断指定的站点是不是在收藏列表中
	 * @param context
	 * @return
	 */
	public static boolean isCollected(Context context, int stationid){
		boolean result = false;
		ContentResolver mResolver = context.getContentResolver();
		// True as soon as one favourite row with this stationid exists; a null cursor counts as
		// not collected.
		Cursor cursor = mResolver.query(URI_USER, null, "whattype=1 and stationid=?", new String[]{""+stationid},
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = true;
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 增加搜索的记录 
	 * 先尝试更新已存在的记录
	 * 如果没有更新到任何记录 则插入一条新的
	 * @param context
	 * @param data
	 * @return 是否插入了新记录
	 * @throws Exception 插入失败时
	 */
	public static boolean add(Context context,SearchStation data)throws Exception{
		boolean status = false;
		int result = update(context, data);
		if (result == 0) {
			ContentResolver mResolver = context.getContentResolver();
			Uri uri = mResolver.insert(URI_USER, data.beanToValues());
			// A last path segment of -1 is treated as a failed insert and raised as an exception,
			// so true is returned only for a new row and false when an existing row was updated.
			if (uri.getLastPathSegment().equals("-1")) {
				throw new Exception("insert error");
			} else {
				status = true;
			}
		}
		return status;
	}

	/**
	 * 尝试更新站点 stationid=？ whattype=？ 必须都要满足
	 * @param context
	 * @param data
	 * @return
	 */
	public static int update(Context context, SearchStation data) {
		ContentResolver mResolver = context.getContentResolver();
		// Replaces every column from beanToValues on rows matching both keys and returns how many
		// changed, which add uses to decide whether to insert.
		return mResolver.update(URI_USER, data.beanToValues(),
				"stationid=? and whattype=?",
				new String[] { "" + data.stationid, "" + data.whattype });
	}
}
