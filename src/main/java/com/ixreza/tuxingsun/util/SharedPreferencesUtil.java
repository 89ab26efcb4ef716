/*
 * Wraps one SharedPreferences file behind a cached singleton. getinstance picks the application
 * context and rebuilds the wrapper when that context object differs, and every setter commits
 * immediately.
 */
package com.ixreza.tuxingsun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value store in the preference file "subway_util" (KEY, TIME, EXPTIME, screen sizes,
 * "extra", debug codes). One instance, bound to the application context; if the application
 * changes (a new process or test) the instance is rebound. Missing values read as 0 or null.
 */
public class SharedPreferencesUtil {

	public static final String FILE_NAME = "subway_util";

	private static SharedPreferencesUtil instance;

	private final Context appContext;
	private final SharedPreferences sp;

	private SharedPreferencesUtil(Context appContext) {
		this.appContext = appContext;
		this.sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getinstance(Context context) {
		// Falls back to the given context when no application context is available.
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		// Compared by reference, so only a different Context object triggers a rebuild.
		if (instance == null || instance.appContext != app) {
			instance = new SharedPreferencesUtil(app);
		}
		return instance;
	}

	public int getInt(String key) {
		// A key stored with another type throws ClassCastException.
		return sp.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		// commit writes synchronously before returning; on the main thread that call waits on disk
		// I/O.
		sp.edit().putInt(key, value).commit();
	}

	public long getlong(String key) {
		return sp.getLong(key, 0L);
	}

	public void setlong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	/** null when the key was never set (KEY before the first authentication). */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void clearItem(String key) {
		sp.edit().remove(key).commit();
	}
}
