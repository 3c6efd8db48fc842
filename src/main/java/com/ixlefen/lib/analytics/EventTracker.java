/*
 * Records named events with one key/value pair, logged as "event : share {plat=QQ}" while logging
 * is on.
 */
package com.ixlefen.lib.analytics;

import android.content.Context;

import com.ixlefen.lib.log.Logger;

/**
 * Event tracking. No analytics service is linked, so events are only logged.
 */
public class EventTracker {

    public static void onEvent(Context context, String event, String key, String value) {
        Logger.d("event : " + event + " {" + key + "=" + value + "}");
    }
}
