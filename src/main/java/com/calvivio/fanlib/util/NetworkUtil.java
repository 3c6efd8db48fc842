/*
 * Maps the active connection to a small code: -1 when nothing is connected, 2 for Wi-Fi, and
 * otherwise a mobile generation chosen from the network subtype.
 */
package com.calvivio.fanlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calvivio.fanlib.MyApplication;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 网络类型：-1 无网络，1 2.5G，2 WIFI，3 3G，4 4G
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		// For a non-Wi-Fi network, the subtype decides the code. GPRS, EDGE and CDMA give 1, LTE
		// gives 4, and every other subtype, including unknown ones, gives 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return 1;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		default:
			return 3;
		}
	}
}
