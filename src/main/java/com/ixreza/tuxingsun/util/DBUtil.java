/*
 * Runs raw SQL through the shared IssDBFactory connection, which open() may reopen first.
 */
package com.ixreza.tuxingsun.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixreza.tuxingsun.db.IssDBFactory;

/**
 * Raw queries on the shared IssDBFactory connection. The caller closes the cursor, never the
 * database.
 */
public class DBUtil {

	/**
	 * Null when there is no database.
	 */
	public static Cursor rowQuery(String sql, String[] args) {
		SQLiteDatabase db = IssDBFactory.getInstance().open();
		if (db == null) {
			return null;
		}
		// Each args entry binds to the next ? placeholder; SQL errors propagate to the caller.
		return db.rawQuery(sql, args);
	}
}
