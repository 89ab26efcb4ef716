/*
 * Prepares the on-device subway database. initDB makes the suzhousubway/db folders under SDPATH
 * and compares the flag file at currentDBconfig with Utils.getDBConfigFlag. When the flag differs
 * or tuxingsun_p_1.db is missing, it unpacks the bundled database to szmetro_new.db. DBUpdate then
 * copies the saved search stations from the current database into that new file, replaces
 * tuxingsun_p_1.db with it and closes the content provider's database.
 */
package com.ixreza.tuxingsun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixreza.tuxingsun.db.data.SearchLine;
import com.ixreza.tuxingsun.db.data.SearchStation;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.util.FileUtil;
import com.ixreza.tuxingsun.util.UnZipMap;
import com.ixreza.tuxingsun.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SzMotroConfig implements Constans {
	private static final long serialVersionUID = 1L;
	/**
	 * Full path of the flag file, whose text is compared with Utils.getDBConfigFlag to decide
	 * whether to unpack again.
	 */
	private String currentDBconfig = "";
	private Context context = null;

	public SzMotroConfig(Context context) {
		this.context = context;
		currentDBconfig = Utils.getDBfullName() + "db_config";
	}

	private void DBUpdate() {
		// 先备份收藏站点
		String dbPathBk = SDPATH + "suzhousubway" + File.separator + "db" + File.separator + "szmetro_new.db";

		// Saved stations must be read before the old file is deleted below, or they would be lost.
		ArrayList<SearchStation> searchStations = SearchStationDBUtil.getSearchStations(context);

		SQLiteDatabase db = null;
		try {
			// If the new file cannot be opened, the exception is dropped, db stays null, and
			// nothing is copied or replaced.
			db = SQLiteDatabase.openDatabase(dbPathBk, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {

		}
		if (db != null) {
			db.execSQL(SearchLine.getCreateSQL());
			db.execSQL(SearchStation.getCreateSQL());
			if (searchStations != null) {

				// Each saved station becomes one row in the new searchstation table; the
				// searchline table is only created.
				for (int i = 0; i < searchStations.size(); i++) {
					ContentValues cValues = new ContentValues();

					cValues.put("linename1", searchStations.get(i).linename1);
					cValues.put("linename2", searchStations.get(i).linename2);
					cValues.put("linename3", searchStations.get(i).linename3);
					cValues.put("stationname", searchStations.get(i).stationname);
					cValues.put("lineid1", searchStations.get(i).lineid1);
					cValues.put("lineid2", searchStations.get(i).lineid2);
					cValues.put("lineid3", searchStations.get(i).lineid3);
					cValues.put("lines", searchStations.get(i).lines);
					cValues.put("stationid", searchStations.get(i).stationid);
					cValues.put("whattype",
							searchStations.get(i).whattype);
					db.insert("searchstation", null, cValues);
				}
			}

			// Closed before the rename so the new file is not held open while it replaces the old
			// one.
			db.close();

			String dbPath = SDPATH + "suzhousubway" + File.separator + "db" + File.separator + "tuxingsun_p_1.db";

			File file = new File(dbPath);

			if (file.exists())
				file.delete();

			File bkFile = new File(dbPathBk);
			bkFile.renameTo(file);

			IssContentProvider.closeDB();
		}

	}

	/**
	 * Returns false only when IssDBFactory gives no database, the bundled database cannot be
	 * unpacked or the flag file cannot be created.
	 */
	public boolean initDB() {
		SQLiteDatabase database = IssDBFactory.getInstance().open();

		if (database == null)
			return false;

		// 先创建文件夹
		String metrodirpath = SDPATH + "suzhousubway";
		File metrodir = new File(metrodirpath);
		if (!metrodir.exists())
			metrodir.mkdir();

		String dbdirpath = SDPATH + "suzhousubway" + File.separator + "db";
		File dbdir = new File(dbdirpath);
		if (!dbdir.exists())
			dbdir.mkdir();

		File file = new File(currentDBconfig);

		boolean isNeedInit = true;// 是否需要初始化
		// isNeedInit becomes false only when the flag file exists and its text equals the current
		// flag; a missing file or a null versionflag forces unpacking.
		if (file.exists()) {
			String flag = FileUtil.Read(currentDBconfig, "ASCII");
			String versionflag = Utils.getDBConfigFlag(context);
			if (versionflag != null && versionflag.contentEquals(flag)) {
				isNeedInit = false;
			}
		}

		String dbpath = SDPATH + "suzhousubway" + File.separator + "db" + File.separator + "tuxingsun_p_1.db";
		File dbfile = new File(dbpath);

		boolean result = true;
		// Example: if the flag matches and the file exists, this block is skipped and the flag is
		// written again at the end; if the flag differs, the database is unpacked and replaced
		// even though a file is present.
		if (!dbfile.exists() || isNeedInit) {
			UnZipMap util = new UnZipMap();
			if (util.writeToSD(context, "tuxingsun_p_1.db", SDPATH + "suzhousubway" + File.separator + "db" + File.separator
					+ "szmetro_new.db")) { // 尝试解压文件
				DBUpdate();
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}

				FileUtil.Write(file, Utils.getDBConfigFlag(context));
				return true;
			} else {
				// When unpacking fails, sql.txt is extracted instead, and no flag is written, so
				// the copy is tried again on the next start.
				result = false;
				util.writeToSD(context, "sql.txt", SDPATH + "suzhousubway" + File.separator + "db" + File.separator
						+ "sql.txt");
			}
		}

		if (result) // 创建标记文件
			result = FileUtil.Write(file, Utils.getDBConfigFlag(context));

		return result;
	}
}
