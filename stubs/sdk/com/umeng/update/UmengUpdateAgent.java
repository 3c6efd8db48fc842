// Stand-in for the Umeng update SDK: no update server is asked; a check answers "no update" (status 1).
// Test hook: UmengUpdateAgent.reportUpdateOnNextCheck(UpdateResponse) makes the next check (update or
// silentUpdate) report that update (status 0). update() tells the listener; silentUpdate() tells no one and
// pops up the update dialog when auto-popup is on.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;
	private static UpdateResponse nextUpdate;

	/** For tests only: the next check finds this update. */
	public static void reportUpdateOnNextCheck(UpdateResponse update) {
		nextUpdate = update;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// nothing is downloaded here, so the network kind does not matter
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * The listener hears the answer before update returns; the real agent asks Umeng's server and
	 * answers later.
	 */
	public static void update(Context context) {
		UpdateResponse update = check();
		if (listener != null) {
			listener.onUpdateReturned(update != null ? STATUS_UPDATE : STATUS_NO_UPDATE, update);
		}
	}

	public static void silentUpdate(Context context) {
		UpdateResponse update = check();
		if (update != null && autoPopup) {
			showUpdateDialog(context, update);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse update) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + update.version).setMessage(update.updateLog)
				.setPositiveButton("知道了", null).show();
	}

	private static UpdateResponse check() {
		UpdateResponse update = nextUpdate;
		nextUpdate = null;
		return update;
	}
}
