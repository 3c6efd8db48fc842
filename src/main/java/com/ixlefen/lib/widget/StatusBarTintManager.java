/*
 * Wraps SystemBarTintManager so that building it also makes the status bar translucent and turns
 * its tint on.
 */
package com.ixlefen.lib.widget;

import android.app.Activity;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Colours the status bar on KitKat, where the platform cannot: the bar is made translucent and a
 * view of the tint colour is laid under it (served systembartint).
 */
public class StatusBarTintManager extends SystemBarTintManager {

    public StatusBarTintManager(Activity activity) {
        // Java requires super(...) first, so the flag is set in a static helper inside the
        // argument. It is on the window before SystemBarTintManager's constructor runs.
        super(translucent(activity));
        setStatusBarTintEnabled(true);
    }

    private static Activity translucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return activity;
    }
}
