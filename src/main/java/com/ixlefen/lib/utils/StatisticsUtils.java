/*
 * Page resume and pause hooks that only log the context they are given while logging is on.
 */
package com.ixlefen.lib.utils;

import android.content.Context;

import com.ixlefen.lib.log.Logger;

/**
 * Page statistics. No analytics service is linked, so the pages shown are only logged.
 */
public class StatisticsUtils {

    public static void onResume(Context context) {
        Logger.d("statistics onResume : " + context);
    }

    public static void onPause(Context context) {
        Logger.d("statistics onPause : " + context);
    }
}
