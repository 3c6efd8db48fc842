/*
 * Exercises SettingActivity and BackdoorActivity: the push switch through PushManager, the cache
 * size label and clearing, the update check through UmengUpdateAgent, and the feedback entry. It
 * also covers the long-press code dialog that opens the backdoor. Cache tests plant a file of a
 * chosen length in AppDirs.PATH_DEF_CACHE before the screen opens. Backdoor tests drive the
 * activity's lifecycle with an ActivityController, since its host choice is reported on pause;
 * they check the static AppConstants hosts and the flb_local_data preferences. Logger's permission
 * is static, so it is switched off after each test.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.fanlibang.api.AppConstants;
import com.calvivio.fanlibang.ui.BackdoorActivity;
import com.calvivio.fanlibang.ui.FeedbackActivity;
import com.calvivio.fanlibang.ui.SettingActivity;
import com.calvivio.testing.AppRunner;
import com.igexin.sdk.PushManager;
import com.ixlefen.base.AppDirs;
import com.ixlefen.lib.log.Logger;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** Settings (push switch, cache, update check, feedback entry, backdoor by long press) and the backdoor page. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ScreenTestBase {

    @After
    public void logOff() {
        Logger.updateLogPermission(false);
    }

    static String cacheSize(Activity setting) {
        // The size label is the hint text view inside the clear-cache row.
        return ((TextView) setting.findViewById(R.id.setting_clear_cache_ll).findViewById(R.id.text_hint_icon__hint))
                .getText().toString();
    }

    /** A file in the disk cache, where the program keeps its lists. */
    static File cached(long bytes) throws Exception {
        File file = new File(AppDirs.PATH_DEF_CACHE, "productList0");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file the exact byte count without writing content, and
            // try-with-resources closes it before the screen reads the directory.
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void settingsSwitchPushShowAndClearTheCacheAndOpenFeedback() throws Exception {
        // 1536 KiB is exactly 1.5 MiB, shown as "1.5M", so the label is bytes over 1024 × 1024
        // with one decimal.
        File file = cached(1536 * 1024);
        Activity setting = open(SettingActivity.class);
        assertEquals("1.5M", cacheSize(setting));

        assertTrue(PushManager.getInstance().isPushTurnedOn(setting));
        // Push starts on, and one tap on the switch turns it off through PushManager.
        tap(setting, R.id.setting_push_accept_btn);
        assertFalse(PushManager.getInstance().isPushTurnedOn(setting));

        tap(setting, R.id.setting_clear_cache_ll);
        assertEquals("缓存清理成功", toast());
        // After clearing, the label reads "0M" with no decimal, and the planted file is deleted.
        assertEquals("0M", cacheSize(setting));
        assertFalse(file.exists());

        tap(setting, R.id.setting_feedback_ll);
        assertStarted(FeedbackActivity.class);
    }

    @Test
    public void theCacheSizeShownStopsAt15M() throws Exception {
        // 16 MiB would read "16.0M", but the label shows "15.0M", so the shown size stops at 15M.
        cached(16L * 1024 * 1024);
        assertEquals("15.0M", cacheSize(open(SettingActivity.class)));
    }

    @Test
    public void updateCheckTellsTheLatestOrShowsTheUpdate() {
        Activity setting = open(SettingActivity.class);
        tap(setting, R.id.setting_update_ll);
        assertEquals("当前已是最新版本", toast());

        UpdateResponse update = new UpdateResponse();
        update.version = "2.0";
        // reportUpdateOnNextCheck makes the next check report version 2.0, so the second tap shows
        // a dialog whose title carries that version.
        UmengUpdateAgent.reportUpdateOnNextCheck(update);
        tap(setting, R.id.setting_update_ll);
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Long press on the title, a code typed into the dialog, OK. */
    static void backdoorCode(Activity setting, String code) {
        setting.findViewById(R.id.page_label_tv).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    @Test
    public void longPressOnTheTitleOpensTheBackdoorForItsCodeOnly() {
        Activity setting = open(SettingActivity.class);
        // The code "1234" starts no screen but shows a version panel; only "12345" starts
        // BackdoorActivity.
        backdoorCode(setting, "1234");
        assertNull(AppRunner.nextStarted());
        assertTrue("the version panel instead", AppRunner.texts(setting).toString().contains("version : 1.0"));

        backdoorCode(setting, "12345");
        assertStarted(BackdoorActivity.class);
    }

    static ActivityController<BackdoorActivity> backdoor() {
        ActivityController<BackdoorActivity> backdoor = Robolectric.buildActivity(BackdoorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackdoorActivity.class)).setup();
        AppRunner.settle();
        return backdoor;
    }

    static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("flb_local_data", Context.MODE_PRIVATE);
    }

    @Test
    public void backdoorSwitchesTheHostsForTheNextStartAndTheLogFlag() {
        ActivityController<BackdoorActivity> backdoor = backdoor();
        // The log switch turns Logger's debug on and stores log_enabled as true.
        tap(backdoor.get(), R.id.back_door_is_log);
        assertTrue(Logger.isDebug());
        assertTrue(stored().getBoolean("log_enabled", false));

        // The debug switch changes both static hosts at once; pausing shows the restart toast.
        tap(backdoor.get(), R.id.back_door_api_debug);
        assertEquals("https://apptest.shop.example/", AppConstants.API_HOST);
        assertEquals("https://h5test.shop.example/", AppConstants.H5_HOST);
        backdoor.pause();
        assertEquals("地址已修改，重启App生效", toast());
        // Clearing API_HOST and running hostInit again acts as a new start, which reads the stored
        // choice and gets the test host back.
        AppConstants.API_HOST = "";
        AppConstants.hostInit();
        assertEquals("the next start's host", "https://apptest.shop.example/", AppConstants.API_HOST);
    }

    @Test
    public void backdoorStoresNothingWhenTheModeEndsAsItBegan() {
        ActivityController<BackdoorActivity> backdoor = backdoor();
        // Switching to debug and back to online ends in the starting mode, so pause shows no
        // toast, stores no debug_api key, and the online host stays.
        tap(backdoor.get(), R.id.back_door_api_debug);
        tap(backdoor.get(), R.id.back_door_api_online);
        backdoor.pause();
        assertNull(toast());
        assertFalse(stored().contains("debug_api"));
        assertEquals("https://app.shop.example/", AppConstants.API_HOST);
    }
}
