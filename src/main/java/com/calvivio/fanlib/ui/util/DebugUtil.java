/*
 * Writes debug messages to the log under one fixed tag.
 */
package com.calvivio.fanlib.ui.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {
	private static final String TAG = "fanlib";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
