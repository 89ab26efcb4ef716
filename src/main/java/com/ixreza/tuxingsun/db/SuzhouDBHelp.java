/*
 * Opens a private connection to the same file IssDBFactory uses, apart from the shared one, so the
 * caller owns it and must close it.
 */
package com.ixreza.tuxingsun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.interfaces.Constans;

import java.io.File;

/**
 * Opens a separate connection to the app database file for SuzhouStationDao, which closes it in
 * closeSqlite().
 */
public class SuzhouDBHelp implements Constans {
	private static final String DB_NAME = "tuxingsun_p_1.db";

	public SuzhouDBHelp() {
	}

	/**
	 * A new read-write connection to SDPATH/suzhousubway/db/<name>, or null when the file cannot be
	 * opened.
	 */
	public SQLiteDatabase openDatabase(Context context) {
		String path = IssDBFactory.getInstance().getDBPath();
		if (path == null) {
			// Used only when IssDBFactory was never initialised.
			path = SDPATH + "suzhousubway" + File.separator + "db" + File.separator + DB_NAME;
		}
		try {
			// Without CREATE_IF_NECESSARY a missing file makes this throw, giving null instead of
			// an empty database.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			db.disableWriteAheadLogging();
			return db;
		} catch (Exception e) {
			LogUtil.d("wh", "SuzhouDBHelp.openDatabase failed: " + e);
			return null;
		}
	}
}
