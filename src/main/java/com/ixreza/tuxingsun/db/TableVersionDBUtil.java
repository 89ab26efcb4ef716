/*
 * Stores TableVersion rows through the content provider at URI_USER, keyed by tabname. add updates
 * an existing row or inserts a new one, and getDatas reads all rows back.
 */
package com.ixreza.tuxingsun.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixreza.tuxingsun.db.data.TableVersion;

import java.util.ArrayList;

public class TableVersionDBUtil {
	static public Uri URI_USER = SuZhouMetroProvider.buildUri(TableVersion.class);

	/**
	 * Returns false when update changed a row and true after a fresh insert; an insert whose URI
	 * ends in "-1" throws.
	 */
	static public boolean add(Context context, TableVersion data) throws Exception {
		int result = update(context, data);

		boolean added = false;
		if (result == 0) {
			ContentResolver mResolver = context.getContentResolver();
			Uri uri = mResolver.insert(URI_USER, data.beanToValues());
			if (uri.getLastPathSegment().equals("-1")) {
				throw new Exception("insert error");
			} else {
				added = true;
			}
		}
		return added;
	}

	static public int update(Context context, TableVersion data) {
		ContentResolver mResolver = context.getContentResolver();
		// Matches on tabname only, so a second bean with the same tabname overwrites the first.
		return mResolver.update(URI_USER, data.beanToValues(), "tabname=?",
				new String[] { data.tabname });
	}

	static public ArrayList<TableVersion> getDatas(Context context) {
		ContentResolver mResolver = context.getContentResolver();
		Cursor cursor = mResolver.query(URI_USER, null, null, null, null);
		ArrayList<TableVersion> beanList = new ArrayList<TableVersion>();
		// A null cursor yields an empty list rather than null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				TableVersion bean = new TableVersion();
				bean.cursorToBean(cursor);
				beanList.add(bean);
			}
			cursor.close();
		}
		return beanList;
	}
}
