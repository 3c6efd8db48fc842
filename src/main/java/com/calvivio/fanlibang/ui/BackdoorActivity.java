/*
 * Runs a debug settings screen that shows build and device identifiers, toggles logging, and
 * switches between test and production API and H5 hosts. A radio change rewrites AppConstants at
 * once and updates the host fields. The chosen mode is saved only in onPause, and only if it
 * differs from the stored mode read in onCreate. originalDebug and currentDebug carry that
 * comparison between onCreate, the radio listener and onPause.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlefen.base.AppDirs;
import com.ixlefen.lib.log.Logger;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.AppConstants;
import com.calvivio.fanlibang.data.LocalDataStore;

public class BackdoorActivity extends FlbBaseUiActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These fields show the hosts that match the selected radio button; both onCreate and
     * onCheckedChanged write them.
     */
    private EditText apiHostEt;
    private EditText h5HostEt;
    /**
     * originalDebug is the stored mode at creation; currentDebug follows the radio selection so
     * onPause can tell whether anything changed.
     */
    private boolean originalDebug;
    private boolean currentDebug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backdoor);
        ((TextView) findViewById(R.id.back_door_nomal_msg)).setText(getBuildInfo());
        apiHostEt = (EditText) findViewById(R.id.back_door_api_host_et);
        h5HostEt = (EditText) findViewById(R.id.back_door_h5_host_et);
        CheckBox isLog = (CheckBox) findViewById(R.id.back_door_is_log);
        // The box starts from the logger's current state. Toggling updates the running logger and
        // the stored flag, so it applies now and after a restart.
        isLog.setChecked(Logger.isDebug());
        isLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.updateLogPermission(isChecked);
                LocalDataStore.getInstance().setLogEnabled(isChecked);
            }
        });
        RadioGroup apiGroup = (RadioGroup) findViewById(R.id.back_door_api_group);
        // The listener is attached before the check() calls below. Those calls can fire
        // onCheckedChanged, which also points AppConstants at the hosts of the stored mode.
        apiGroup.setOnCheckedChangeListener(this);
        originalDebug = LocalDataStore.getInstance().isDebugApi();
        currentDebug = originalDebug;
        if(originalDebug) {
            apiGroup.check(R.id.back_door_api_debug);
            apiHostEt.setText("https://apptest.shop.example/");
            h5HostEt.setText("https://h5test.shop.example/");
        } else {
            apiGroup.check(R.id.back_door_api_online);
            apiHostEt.setText("https://app.shop.example/");
            h5HostEt.setText("https://h5.shop.example/");
        }
    }

    /**
     * Builds one "label : value" line per build or device field, each ending in a newline, for the
     * info text at the top of the screen.
     */
    private String getBuildInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("verCode : ").append(AppDirs.ver_code).append("\n");
        stringBuffer.append("verName : ").append(AppDirs.ver_name).append("\n");
        stringBuffer.append("gitHash : ").append(AppDirs.git_ver).append("\n");
        stringBuffer.append("channelId : ").append(AppDirs.channel_id).append("\n");
        stringBuffer.append("signatures : ").append(AppDirs.signatures).append("(-682305729为线上)\n");
        stringBuffer.append("androidId : ").append(AppDirs.androidid).append("\n");
        stringBuffer.append("mac : ").append(AppDirs.mac).append("\n");
        stringBuffer.append("imei : ").append(AppDirs.imei).append("\n");
        stringBuffer.append("imsi : ").append(AppDirs.imsi).append("\n");
        return stringBuffer.toString();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id changes nothing. A known id switches the in-process hosts immediately, but
        // the persisted choice waits for onPause.
        switch (checkedId) {
            case R.id.back_door_api_debug:
                currentDebug = true;
                AppConstants.API_HOST = "https://apptest.shop.example/";
                AppConstants.H5_HOST = "https://h5test.shop.example/";
                apiHostEt.setText("https://apptest.shop.example/");
                h5HostEt.setText("https://h5test.shop.example/");
                break;
            case R.id.back_door_api_online:
                currentDebug = false;
                AppConstants.API_HOST = "https://app.shop.example/";
                AppConstants.H5_HOST = "https://h5.shop.example/";
                apiHostEt.setText("https://app.shop.example/");
                h5HostEt.setText("https://h5.shop.example/");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Switching away and back to the original mode writes nothing. Otherwise the new mode is
        // stored and saved, and a toast says it takes effect after restarting the app.
        if(originalDebug != currentDebug) {
            LocalDataStore.getInstance().setDebugApi(currentDebug);
            LocalDataStore.getInstance().save();
            showToast("地址已修改，重启App生效");
        }
    }

}
