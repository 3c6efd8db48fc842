/*
 * A static holder of the cache path and of facts about the app and the device, filled once by init
 * from AppContext.onCreate. The string fields start empty, but a platform call that returns null
 * leaves null in its field. PATH_DEF_CACHE is null until a path is set.
 */
package com.ixlefen.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The app's folders and the facts about the app and the device, filled when the app starts.
 */
public class AppDirs {

    /**
     * The folder of the app's cached data.
     */
    public static String PATH_DEF_CACHE;

    public static int ver_code;
    public static String ver_name = "";
    public static String git_ver = "";
    public static String channel_id = "";
    /**
     * Hash of the app's signing certificate.
     */
    public static int signatures;
    public static String androidid = "";
    public static String mac = "";
    public static String imei = "";
    public static String imsi = "";
    /**
     * Screen size in pixels, e.g. "1080x1920", set by the first screen.
     */
    public static String resolution = "";

    public static void initCachePath(Context context) {
        // Uses the app's internal cache folder, which needs no storage permission.
        PATH_DEF_CACHE = context.getCacheDir().getAbsolutePath();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    static void init(AppContext app) {
        initCachePath(app);
        String channel = app.getChannel();
        // A null channel is stored as an empty string.
        channel_id = channel == null ? "" : channel;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            ver_code = info.versionCode;
            ver_name = info.versionName;
            // Only the first certificate is hashed; when there is none, signatures stays 0.
            if (info.signatures != null && info.signatures.length > 0) {
                signatures = info.signatures[0].hashCode();
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        androidid = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device ids need permissions the platform may refuse; a refused one stays empty.
        try {
            WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The value is stored as it is returned, so a null result becomes null here; the same
            // holds for the ids below.
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException ignore) {
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (RuntimeException ignore) {
        }
    }
}
