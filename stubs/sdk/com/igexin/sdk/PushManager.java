// Stand-in for the Getui push SDK: no push service runs here; it keeps whether push is on (stored, on by default).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		// no push service to start
	}

	public boolean isPushTurnedOn(Context context) {
		return prefs(context).getBoolean("push_on", true);
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("push_on", true).apply();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean("push_on", false).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
	}
}
