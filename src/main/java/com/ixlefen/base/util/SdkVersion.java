/*
 * Answers runtime questions about the device: API-level checks, whether a package is installed,
 * and the screen size.
 */
package com.ixlefen.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The platform's version and the device.
 */
public class SdkVersion {

    public static boolean hasJellyBean_4_2() {
        // A greater-or-equal test, so each check is also true on every later release: API 17 here,
        // 19 and 21 below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitkat_4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop_5_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the lookup's outcome matters; flags 0 fetch no extra package data, and
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return the screen's size in pixels, e.g. "1080x1920"
     */
    public static String getResolution(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width comes first and follows the current orientation, so a rotated phone reports
        // "1920x1080".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
