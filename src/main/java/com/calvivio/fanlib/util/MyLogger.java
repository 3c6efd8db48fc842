/*
 * Holds one log tag and forwards messages to android.util.Log under it; e and error both log at
 * error level.
 */
package com.calvivio.fanlib.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class MyLogger {
	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}
}
