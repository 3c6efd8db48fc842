/*
 * Application entry that, on creation, applies the stored log permission outside debug builds and
 * runs AppConstants.hostInit, and gives AppContext the app name and the default and error image
 * resources.
 */
package com.calvivio.fanlibang;

import com.ixlefen.base.AppContext;
import com.ixlefen.lib.log.Logger;
import com.calvivio.fanlibang.api.AppConstants;
import com.calvivio.fanlibang.data.LocalDataStore;

public class FlbApplication extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug builds skip this call, so only non-debug builds switch logging by the flag saved
        // in LocalDataStore.
        if (!Logger.isDebug()) {
            Logger.updateLogPermission(LocalDataStore.getInstance().isLogPermission());
        }
        AppConstants.hostInit();
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getDefaultImageRes() {
        return R.drawable.image_default;
    }

    @Override
    public int getErrorImageRes() {
        return  R.drawable.image_default;
    }

}
