// Stand-in for the com.iss library: debug logging to android.util.Log.
package com.iss.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
