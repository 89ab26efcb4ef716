/*
 * Keeps one process-wide SQLiteDatabase for the configured file and hands it out through open().
 * init stores the DBConfig, which supplies the file name, table classes and version, and closes
 * any earlier connection. open() reuses the cached connection only while it is still open, on the
 * same path and on the same file identity from getFileKey; otherwise it closes it, opens afresh
 * and runs every table's create statement. db, dbPath and fileKey are always set and cleared
 * together, and all access to them goes through synchronized methods.
 */
package com.ixreza.tuxingsun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.interfaces.Constans;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Holds the one shared connection to the app database SDPATH/suzhousubway/db/<name> on external
 * storage. The file can be replaced underneath (SzMotroConfig unpacks the asset to szmetro_new.db and
 * renames that onto it), so open() reopens when the connection was closed or the file at the path
 * is no longer the one that was opened.
 */
public class IssDBFactory implements Constans {
	/**
	 * Created eagerly, so the instance exists before init and getInstance needs no locking.
	 */
	private static final IssDBFactory instance = new IssDBFactory();

	private DBConfig config;
	private SQLiteDatabase db;
	private String dbPath;// path of the open connection
	private Object fileKey;// identity of the file the connection was opened on

	private IssDBFactory() {
	}

	/**
	 * Closing first means a new config never reuses a connection opened for the old file name; a
	 * null config leaves open() returning null.
	 */
	public static synchronized void init(Context context, DBConfig config) {
		instance.close();
		instance.config = config;
		if (config != null) {
			IssContentProvider.setAuthority(config.getAuthority());
		}
	}

	/**
	 * Never null, also when init did not run; open() then gives null.
	 */
	public static IssDBFactory getInstance() {
		return instance;
	}

	/**
	 * Full path of the database file, or null when init did not run.
	 */
	public String getDBPath() {
		if (config == null || config.getName() == null) {
			return null;
		}
		return SDPATH + "suzhousubway" + File.separator + "db" + File.separator + config.getName();
	}

	/**
	 * The shared read-write connection; callers must not close it. Null when init did not run,
	 * external storage is not mounted or the file cannot be opened.
	 */
	public synchronized SQLiteDatabase open() {
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				LogUtil.d("wh", "IssDBFactory.open: external storage not mounted");
				return null;
			}
			String path = getDBPath();
			if (path == null) {
				LogUtil.d("wh", "IssDBFactory.open: not initialised");
				return null;
			}
			// Reuse needs all three: still open, same path and the same file identity. A deleted
			// file gives a null key and forces a reopen.
			if (db != null && db.isOpen() && path.equals(dbPath)) {
				Object key = getFileKey(path);
				if (key != null && key.equals(fileKey)) {
					return db;
				}
				LogUtil.d("wh", "IssDBFactory.open: database file was replaced, reopening");
			}
			close();

			File file = new File(path);
			File dir = file.getParentFile();
			// SQLite creates the file but not missing folders, so the parent chain is made here.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			SQLiteDatabase newDb = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
			// Rollback journal instead of WAL: the file is swapped and opened by other connections.
			newDb.disableWriteAheadLogging();
			createTables(newDb);
			// Only a fresh file at version 0 is stamped: with config version 3 a new file gets 3,
			// but a file already at 2 stays at 2.
			if (newDb.getVersion() == 0 && config.getVersion() > 0) {
				newDb.setVersion(config.getVersion());
			}
			db = newDb;
			dbPath = path;
			// Read after opening because CREATE_IF_NECESSARY may have just created the file.
			fileKey = getFileKey(path);
			return db;
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return null;
		}
	}

	/**
	 * Closes the shared connection; the next open() opens the file again.
	 */
	public synchronized void close() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		db = null;
		dbPath = null;
		fileKey = null;
	}

	/**
	 * Runs each registered bean's static getCreateSQL() (all use "if not exists").
	 */
	private void createTables(SQLiteDatabase database) {
		// Runs on every reopen, in the order getTables gives. A class without a public static
		// getCreateSQL, or a failing statement, is logged and the rest still run.
		for (Class<?> table : config.getTables()) {
			try {
				Method method = table.getMethod("getCreateSQL");
				String sql = (String) method.invoke(null);
				if (sql != null) {
					database.execSQL(sql);
				}
			} catch (Exception e) {
				LogUtil.d("wh", "IssDBFactory create table failed: " + table.getName() + " " + e);
			}
		}
	}

	private static Object getFileKey(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			// On Unix file systems the key holds device and inode, so a file renamed over the path
			// gets a different key.
			Object key = Files.readAttributes(file.toPath(), BasicFileAttributes.class).fileKey();
			if (key == null) {
				// No inode on this file system: fall back to the path, so only close() forces a reopen.
				key = path;
			}
			return key;
		} catch (Throwable e) {
			return path;
		}
	}
}
