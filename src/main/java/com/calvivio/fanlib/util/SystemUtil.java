/*
 * Reads the app's version name from the package manager, and formats the current time as a
 * date-time string.
 */
package com.calvivio.fanlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统信息
 */
public class SystemUtil {

	/**
	 * 当前版本名
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the result is an empty string rather than null.
			return "";
		}
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getSystermTime() {
		// A new formatter is made on every call, so no SimpleDateFormat instance is ever shared
		// between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
