/*
 * Wraps one preferences file behind a singleton that has a single shared editor. Getters read the
 * file; setters stage into the editor, and most of them call save() to apply it. Objects are kept
 * as JSON strings and parsed again on every read.
 */
package com.calvivio.fanlibang.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlefen.base.AppContext;
import com.ixlefen.lib.utils.JsonUtils;
import com.calvivio.fanlibang.entity.EncryptBean;
import com.calvivio.fanlibang.entity.UserInfoBean;

/**
 * What the app keeps on the device, in SharedPreferences: the logged-in user, the intro and shortcut flags, the log
 * and debug-API settings, the encrypt data and the push client id. Setters write at once, except setDebugApi, which
 * waits for save().
 */
public class LocalDataStore {

    private static LocalDataStore instance;

    private final AppContext app;
    private final SharedPreferences prefs;
    /**
     * One editor serves the whole instance. Anything staged on it, including a debug flag set
     * without save, is written by the next save() from any setter.
     */
    private final SharedPreferences.Editor editor;

    private LocalDataStore(AppContext app) {
        this.app = app;
        prefs = app.getSharedPreferences("flb_local_data", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized LocalDataStore getInstance() {
        // A new AppContext object gets a fresh store, so prefs and editor always belong to the
        // current app instance.
        if (instance == null || instance.app != AppContext.getInstance()) {
            instance = new LocalDataStore(AppContext.getInstance());
        }
        return instance;
    }

    public void save() {
        editor.apply();
    }

    public boolean isLoggedIn() {
        // Counts as logged in only when the stored user JSON parses to a non-null object; the JSON
        // is parsed again on every call.
        return getUserInfo() != null;
    }

    public UserInfoBean getUserInfo() {
        return JsonUtils.parseObject(prefs.getString("user_info", ""), UserInfoBean.class);
    }

    public void saveUserInfo(UserInfoBean user) {
        editor.putString("user_info", JsonUtils.toJSONString(user));
        save();
    }

    public void logout() {
        // Removes only the user; the intro and shortcut flags, the settings and the encrypt data
        // all stay.
        editor.remove("user_info");
        save();
    }

    public boolean shouldShowIntroduce() {
        return !prefs.getBoolean("intro_shown", false);
    }

    public void markIntroShown() {
        editor.putBoolean("intro_shown", true);
        save();
    }

    public boolean isLogPermission() {
        return prefs.getBoolean("log_enabled", false);
    }

    public void setLogEnabled(boolean enabled) {
        editor.putBoolean("log_enabled", enabled);
        save();
    }

    public boolean isDebugApi() {
        return prefs.getBoolean("debug_api", false);
    }

    public void setDebugApi(boolean debug) {
        // Until save() runs, isDebugApi still returns the old value, because reads go to prefs and
        // not to the editor.
        editor.putBoolean("debug_api", debug);
    }

    public EncryptBean getEncryptBean() {
        return JsonUtils.parseObject(prefs.getString("encrypt", ""), EncryptBean.class);
    }

    public void saveEncryptBean(EncryptBean bean) {
        editor.putString("encrypt", JsonUtils.toJSONString(bean));
        save();
    }

    public boolean isShortcutAdded() {
        return prefs.getBoolean("shortcut_added", false);
    }

    public void setShortcutAdded(boolean added) {
        editor.putBoolean("shortcut_added", added);
        save();
    }

    public void saveClientId(String clientId) {
        editor.putString("client_id", clientId);
        save();
    }
}
