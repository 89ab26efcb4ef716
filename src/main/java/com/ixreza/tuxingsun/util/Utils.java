/*
 * Collects independent static helpers for toasts, validation, random text, device and version ids,
 * time stamps, date and JSON formatting, and map-file cleanup. getDeviceId keeps its fallback id
 * through SharedPreferencesUtil, and the map helpers use the SDPATH/suzhousubway/map/<cityalias>
 * layout that UnZipMap writes. Failures are logged and turned into a default value.
 */
package com.ixreza.tuxingsun.util;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.interfaces.Constans;

/**
 * Small static helpers. None of them throws a checked exception.
 */
public class Utils {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new SecureRandom();
	/** SharedPreferencesUtil key of the generated id used when the system has no ANDROID_ID. */
	private static final String DEVICE_ID_KEY = "DEVICE_ID";

	public static void showToast(Context context, String text) {
		// A null text is shown as an empty toast rather than passed to makeText.
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 11 digits, starting with 1 and a second digit from 3 to 9. */
	public static boolean isMobileNumber(String mobiles) {
		// matches needs the whole string: 13912345678 passes, 12912345678 fails on the second
		// digit, and a +86 prefix or spaces fail.
		return mobiles != null && mobiles.matches("1[3-9][0-9]{9}");
	}

	/** Random letters and digits, exactly length characters. */
	public static String getRandomString(int length) {
		// A length of 0 or less gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// CHARS has 62 characters, and nextInt(62) picks each index with equal chance.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * The system ANDROID_ID; if there is none, a random id made once and kept in
	 * SharedPreferencesUtil, so the value stays the same for this installation.
	 */
	public static synchronized String getDeviceId(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LogUtil.d("wh", "getDeviceId: " + e);
		}
		// An empty value from Settings counts as missing, like null; the method is synchronized,
		// so two threads cannot each create and store a different id.
		if (TextUtils.isEmpty(id)) {
			SharedPreferencesUtil shareUtil = SharedPreferencesUtil.getinstance(context);
			id = shareUtil.getString(DEVICE_ID_KEY);
			if (TextUtils.isEmpty(id)) {
				// A random UUID without dashes is 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				shareUtil.setString(DEVICE_ID_KEY, id);
			}
		}
		return id;
	}

	/** Current local time as yyyyMMddHHmmss. */
	public static String getTimeStampString() {
		// Locale.US keeps ASCII digits under any device locale, and a new formatter per call
		// avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** The app's versionName, or "" if it cannot be read. */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			LogUtil.d("wh", "getVersion: " + e);
			return "";
		}
	}

	/** "year-month-day" (e.g. "1990-3-5") to "1990-03-05"; any other text is returned unchanged. */
	public static String formatBirthday(String birthday) {
		if (birthday == null) {
			return null;
		}
		try {
			// Each part is trimmed and padded: parts 7, 3 and 5 give 0007-03-05. Other part counts
			// or a non-number return the input unchanged, and values are not range-checked.
			String[] parts = birthday.trim().split("-");
			if (parts.length != 3) {
				return birthday;
			}
			int year = Integer.parseInt(parts[0].trim());
			int month = Integer.parseInt(parts[1].trim());
			int day = Integer.parseInt(parts[2].trim());
			return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
		} catch (Exception e) {
			return birthday;
		}
	}

	/** Indents JSON text for the log. null gives null; text that is not JSON is indented as far as it goes. */
	public static String ForMatJSONStr(String json) {
		if (json == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int level = 0;
		boolean inString = false;
		boolean escape = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			// Inside a string every character is copied as is, whitespace included; escape keeps
			// \" from ending the string.
			if (inString) {
				sb.append(c);
				if (escape) {
					escape = false;
				} else if (c == '\\') {
					escape = true;
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}
			switch (c) {
			case '"':
				inString = true;
				sb.append(c);
				break;
			// Traced on {"a":[1,2]}: the output lines are {, TAB"a":[, TAB TAB 1,, TAB TAB 2,
			// TAB], and }.
			case '{':
			case '[':
				sb.append(c).append('\n');
				level++;
				indent(sb, level);
				break;
			case '}':
			case ']':
				sb.append('\n');
				// Clamped at 0 so unbalanced closing brackets in non-JSON text give no negative
				// indent.
				level = Math.max(0, level - 1);
				indent(sb, level);
				sb.append(c);
				break;
			case ',':
				sb.append(c).append('\n');
				indent(sb, level);
				break;
			// Whitespace outside strings is dropped, so any existing formatting is replaced rather
			// than added to.
			case ' ':
			case '\t':
			case '\n':
			case '\r':
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	private static void indent(StringBuilder sb, int level) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
	}

	/** The database directory, SDPATH/suzhousubway/db/, with a trailing separator. */
	public static String getDBfullName() {
		return Constans.SDPATH + "suzhousubway" + File.separator + "db" + File.separator;
	}

	/** The app's versionCode as text ("0" if it cannot be read); the DB is unpacked again when it changes. */
	public static String getDBConfigFlag(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return String.valueOf(info.versionCode);
		} catch (Exception e) {
			LogUtil.d("wh", "getDBConfigFlag: " + e);
			return "0";
		}
	}

	/**
	 * After a new map of the city was downloaded: in SDPATH/suzhousubway/map/<cityalias>/ the maps
	 * are named "<mapversion>.png". The file with the highest version is the current map; the other
	 * version files are deleted. Files whose name is not a version number are left alone.
	 */
	public static void DeletOldeMap(String cityalias) {
		if (TextUtils.isEmpty(cityalias)) {
			return;
		}
		try {
			File dir = new File(Constans.SDPATH + "suzhousubway" + File.separator + "map" + File.separator + cityalias);
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			// Starts at -1, so a folder with no version file keeps everything.
			long newest = -1;
			for (File f : files) {
				long v = mapVersion(f);
				// Numbers are compared, not names: with 3.png, 12.png and logo.png the newest is
				// 12.
				if (v > newest) {
					newest = v;
				}
			}
			for (File f : files) {
				long v = mapVersion(f);
				// Only version files below the newest go; logo.png gives -1, and 12.png and
				// 012.png both parse to 12 and are both kept.
				if (v >= 0 && v < newest) {
					boolean ok = f.delete();
					LogUtil.d("wh", "DeletOldeMap " + f.getPath() + " deleted=" + ok);
				}
			}
		} catch (Exception e) {
			LogUtil.d("wh", "DeletOldeMap: " + e);
		}
	}

	/** The version of a map file named "<digits>.png", or -1 for any other file. */
	private static long mapVersion(File f) {
		String name = f.getName();
		// The extension check ignores case, so 5.PNG counts, and four characters are cut for .png.
		if (!f.isFile() || !name.toLowerCase(Locale.US).endsWith(".png")) {
			return -1;
		}
		String base = name.substring(0, name.length() - 4);
		// At most 18 digits always fits a long, so parseLong cannot overflow; .png alone gives an
		// empty base and is rejected.
		if (base.length() == 0 || base.length() > 18 || !base.matches("[0-9]+")) {
			return -1;
		}
		return Long.parseLong(base);
	}
}
