/*
 * Writes debug and error lines under one tag through android.util.Log, gated by a static flag.
 */
package com.ixlefen.lib.log;

import android.util.Log;

/**
 * App log, written only while logging is on. It is off until updateLogPermission turns it on.
 */
public class Logger {

    private static final String TAG = "ixlefen";

    /**
     * Static, so one switch covers the whole process.
     */
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void updateLogPermission(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null" instead of failing in Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable t) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg), t);
        }
    }
}
