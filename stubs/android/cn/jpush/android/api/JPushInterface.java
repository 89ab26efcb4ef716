// Stand-in for the JPush push service SDK: no server; it only records what the app tells it,
// and tests read that back through isPushStopped, getPushTime and getPushDays.
package cn.jpush.android.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean pushStopped;
	private static int[] pushTime;
	private static Set<Integer> pushDays;

	/**
	 * The empty body reports nothing here, unlike JPush, which records page statistics on resume.
	 */
	public static void onResume(Context context) {
	}

	/**
	 * Only a flag is set here, where JPush stops its push service.
	 */
	public static synchronized void stopPush(Context context) {
		pushStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		pushStopped = false;
	}

	public static synchronized void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		pushDays = days == null ? null : Collections.unmodifiableSet(new HashSet<Integer>(days));
		pushTime = new int[] { startHour, endHour };
	}

	/** Test hook: true after stopPush, false after resumePush (false at first). */
	public static synchronized boolean isPushStopped(Context context) {
		return pushStopped;
	}

	/** Test hook: {startHour, endHour} of the last setPushTime, or null if it was never called. */
	public static synchronized int[] getPushTime() {
		return pushTime == null ? null : pushTime.clone();
	}

	/** Test hook: the days of the last setPushTime, or null if it was never called. */
	public static synchronized Set<Integer> getPushDays() {
		return pushDays;
	}
}
