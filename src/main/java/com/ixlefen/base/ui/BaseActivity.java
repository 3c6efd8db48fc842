/*
 * Base activity that gives every subclass lifecycle bookkeeping: onCreate registers it with
 * ActivityStack and onDestroy removes it, while onResume and onPause report to StatisticsUtils in
 * pairs. It keeps its own destroyed flag, set in onDestroy and reported by isDestroyed and
 * isFinishing. Helpers start other BaseActivity subclasses, make the status and navigation bars
 * transparent or tinted depending on the API level, and remove all support fragments.
 */
package com.ixlefen.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlefen.base.ActivityStack;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.lib.utils.StatisticsUtils;
import com.ixlefen.lib.widget.StatusBarTintManager;
import com.ixlefen.lib.widget.swipeback.AbsSwipeBackActivity;

import java.util.List;

public abstract class BaseActivity extends AbsSwipeBackActivity {

    /**
     * Simple class name of the concrete subclass, filled in by onCreate.
     */
    protected String className;

    /**
     * Application context captured in onCreate and passed to the statistics calls; it is null
     * until onCreate runs.
     */
    protected Context appContext;
    /**
     * Created lazily by setStatusBarColor2, on KitKat only, and released in onDestroy.
     */
    private StatusBarTintManager tintManager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        appContext = getApplicationContext();
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onResume(appContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.onPause(appContext);
    }

    @Override
    public boolean isFinishing() {
        if (SdkVersion.hasJellyBean_4_2()) {
            // On 4.2 and later, an activity that has entered onDestroy also counts as finishing,
            // using the flag below rather than the platform's own state.
            return isDestroyed() || super.isFinishing();
        } else {
            return super.isFinishing();
        }
    }

    /**
     * Set at the start of onDestroy, before super.onDestroy runs, so isDestroyed already returns
     * true during the rest of teardown.
     */
    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Unregisters the activity so ActivityStack stops holding it once it is destroyed.
        ActivityStack.getInstance().removeActivity(this);
        tintManager = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public void navigateTo(Class<? extends BaseActivity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void navigateForResult(Class<? extends BaseActivity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setTransparentStatusBar() {
        if (SdkVersion.hasLollipop_5_0()) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setSystemUiVisibility replaces the whole flag set, so this call and the one in
            // setTransparentNavigationBar overwrite each other; setTransparentBars sets the union
            // of flags for both bars.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The translucent flag was cleared above because a window that has it set does not
            // show the colour passed to setStatusBarColor.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置底部导航栏透明
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setTransparentNavigationBar() {
        if (SdkVersion.hasLollipop_5_0()) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏、底部导航栏透明
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setTransparentBars() {
        if (SdkVersion.hasLollipop_5_0()) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    protected void setStatusBarColorRes(final int colorRes) {
        // Resolves a colour resource id to a colour int before tinting, so the argument must be a
        // resource id, not a colour value.
        setStatusBarColor2(getResources().getColor(colorRes));
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    public void setStatusBarColor2(final int color) {
        if (SdkVersion.hasLollipop_5_0()) {
            getWindow().setStatusBarColor(color);

            // Needed on 5.0 and later for the window to paint the system bar background in the
            // colour set above.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SdkVersion.hasKitkat_4_4()) {
            // KitKat cannot colour the status bar directly, so a StatusBarTintManager draws the
            // tint and is reused across calls; below KitKat nothing happens.
            if (tintManager == null) {
                tintManager = new StatusBarTintManager(this);
            }

            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * 清除Fragment
     */
    protected void clearFragments() {
        // All fragments are removed in one transaction; when the list is empty, no transaction is
        // started.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment frag : fragments) {
                transaction.remove(frag);
            }

            // commit schedules the removal rather than running it immediately.
            transaction.commit();
        }
    }

}
