/*
 * Gives bars a shadow through view elevation: 2 dp for title bars and 1 dp for lines on the window
 * background. A null view or a system below 5.0 makes both calls do nothing.
 */
package com.calvivio.fanlibang.util;

import android.view.View;

import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.base.util.SdkVersion;

/**
 * Sets a title bar, or a bar on the window background, off from what scrolls below it: by elevation from 5.0 on
 * (older systems draw no shadow, so the bars stay flat there).
 */
public class CompatLineHelper {

    public static void compatTitleBg(View view) {
        elevate(view, 2);
    }

    public static void compatWindBgLine(View view) {
        elevate(view, 1);
    }

    private static void elevate(View view, int dp) {
        if (view != null && SdkVersion.hasLollipop_5_0()) {
            // setElevation exists only from API 21, hence the version check. The dp value is
            // turned into pixels first, e.g. 2 dp at density 2.0 is 4 px.
            view.setElevation(DensityUtils.dip2px(view.getContext(), dp));
        }
    }
}
