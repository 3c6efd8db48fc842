/*
 * Gives an activity's key handling a double-back-to-exit guard: the activity passes its key events
 * to handleBackKey and consumes the key when it returns true. The only state is the time of the
 * last press that showed the notice.
 */
package com.ixlefen.base.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * "Press back again to exit": the first back press is taken and a notice shown; a second one
 * within two seconds is let through, so the activity closes.
 */
public class BackPressHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity activity;
    /**
     * Starts at 0, so the first back press is always more than two seconds after it.
     */
    private long lastPressTime;

    public BackPressHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when the key was taken
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Example: a notice press at t, then another at t+1500 ms, gives 1500 ≤ 2000, so false is
        // returned and back goes through. A press at t+2500 instead shows the notice again and
        // restarts the window.
        if (now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
