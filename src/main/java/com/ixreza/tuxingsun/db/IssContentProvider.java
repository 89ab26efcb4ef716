/*
 * Implements ContentProvider inserts, queries, updates and deletes over the shared connection from
 * IssDBFactory, opening it on every call and mapping the Uri's first path segment to a table name.
 * A failed open gives null, a -1 id or 0 rows rather than an exception, and getType is always
 * null.
 */
package com.ixreza.tuxingsun.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.iss.utils.LogUtil;

import java.util.List;

/**
 * Content provider over the IssDBFactory database. A Uri content://<authority>/<table> addresses
 * the table named by a bean's @Table annotation (see buildUri). Subclasses set up IssDBFactory in
 * init(), which onCreate runs.
 */
public abstract class IssContentProvider extends ContentProvider {
	/**
	 * buildUri runs in static initializers, possibly before init(), so the authority starts as the
	 * manifest's provider authority and is replaced by the one given to IssDBFactory.init.
	 */
	private static String authority = "com.subway";

	/**
	 * Null or empty keeps the current value. Uris built earlier keep the authority they were built
	 * with, because the field is only read inside buildUri.
	 */
	static void setAuthority(String newAuthority) {
		if (newAuthority != null && newAuthority.length() > 0) {
			authority = newAuthority;
		}
	}

	@Override
	public boolean onCreate() {
		// Success is reported as soon as init returns; a database that cannot be opened surfaces
		// later through the null checks in each operation.
		init();
		return true;
	}

	public abstract void init();

	/**
	 * content://<authority>/<table name of the bean class>
	 */
	public static Uri buildUri(Class<?> beanClass) {
		return Uri.parse("content://" + authority + "/" + getTableName(beanClass));
	}

	/**
	 * The name in the class's @Table annotation, trimmed.
	 */
	static String getTableName(Class<?> beanClass) {
		// The class must carry @Table; without it, getAnnotation returns null and this line throws
		// a NullPointerException.
		return beanClass.getAnnotation(Table.class).name().trim();
	}

	private static String getTable(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments == null || segments.size() == 0) {
			throw new IllegalArgumentException("No table in " + uri);
		}
		return segments.get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = IssDBFactory.getInstance().open();
		if (db == null) {
			LogUtil.d("wh", "IssContentProvider.query: no database");
			return null;
		}
		// No GROUP BY or HAVING clause is passed, so callers get plain row queries only.
		return db.query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The returned Uri ends in the new row id, or in -1 when the insert failed.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = -1;
		SQLiteDatabase db = IssDBFactory.getInstance().open();
		if (db != null) {
			id = db.insert(getTable(uri), null, values);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = IssDBFactory.getInstance().open();
		if (db == null) {
			return 0;
		}
		return db.delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = IssDBFactory.getInstance().open();
		if (db == null) {
			return 0;
		}
		return db.update(getTable(uri), values, selection, selectionArgs);
	}

	/**
	 * Closes the shared connection, e.g. after the database file was swapped.
	 */
	public static void closeDB() {
		IssDBFactory.getInstance().close();
	}
}
