/*
 * Checks connectivity through ConnectivityManager; a missing service or any exception counts as
 * not connected.
 */
package com.ixreza.tuxingsun.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/** true when the active network is connected. */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			// Null when there is no default network, which also reads as not connected.
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
