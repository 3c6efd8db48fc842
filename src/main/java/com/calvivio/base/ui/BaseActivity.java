/*
 * Base activity that registers each instance with ActivityTracker on create and removes it on
 * destroy. It reports resume and pause to Analytics using the application context. It also keeps
 * its own destroyed flag, which both isDestroyed and isFinishing read. On top of that it offers
 * helpers to start other BaseActivity classes, to tint the status bar by API level, and to remove
 * every fragment in one transaction.
 */
package com.calvivio.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calvivio.base.ActivityTracker;
import com.calvivio.base.utils.CollectionUtils;
import com.calvivio.base.utils.VersionUtils;
import com.calvivio.lib.util.Analytics;
import com.calvivio.lib.widget.StatusBarTint;
import com.calvivio.lib.widget.swipeback.AbsSwipeBackActivity;

import java.util.List;

public abstract class BaseActivity extends AbsSwipeBackActivity {

    protected String className;
    /** App上下文  */
    public Context appContext; // 应用程序上下文，单例的

    /**
     * Set only in onDestroy; it replaces the framework's isDestroyed so the value is available on
     * every API level.
     */
    private boolean destroyed = false;

    private StatusBarTint statusBarTint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        className = getClass().getSimpleName();
        appContext = getApplicationContext();
        // 加入Activity事件追踪器
        ActivityTracker.getInstance().add(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(appContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(appContext);
    }

    @Override
    public boolean isFinishing() {
        if (VersionUtils.hasJellyBean_4_2()) {
            // On 4.2 and later, an activity whose onDestroy has begun also counts as finishing.
            return super.isFinishing() || isDestroyed();
        } else {
            return super.isFinishing();
        }
    }

    @Override
    protected void onDestroy() {

        // Raised before tracker removal and super.onDestroy, so on 4.2+ isFinishing already
        // returns true for the rest of teardown.
        destroyed = true;
        // 从tracker中移除
        ActivityTracker.getInstance().remove(this);
        // 释放状态栏对象
        statusBarTint = null;

        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public void launchActivity(Class<? extends BaseActivity> targetActivityClass) {
        Intent i = new Intent(this, targetActivityClass);
        startActivity(i);
    }

    public void launchActivityForResult(Class<? extends BaseActivity> targetActivityClass, int requestCode) {
        Intent i = new Intent(this, targetActivityClass);
        startActivityForResult(i, requestCode);
    }

    /**
     * 設置通知栏的顏色
     * 
     * @param statusColor
     */
    protected void setStatusBarColorRes(int statusColor) {
        // Takes a color resource id and resolves it to a color value before tinting.
        setStatusBarColor2(getResources().getColor(statusColor));
    }

    /**
     * 設置通知栏顏色
     * 
     * @param color
     */
    protected void setStatusBarColor2(int color) {
        // On 5.0 and later the window colors the bar directly. On 4.4 a StatusBarTint is created
        // once and then reused. Below 4.4 the call does nothing.
        if (VersionUtils.hasLollipop_5_0()) {
            getWindow().setStatusBarColor(color);
        } else if (VersionUtils.hasKitkat_4_4()) {
            if (statusBarTint == null) {
                statusBarTint = new StatusBarTint(this);
            }
            // 设置状态栏颜色
            statusBarTint.setStatusBarColor(color);
        }
    }

    /**
     * 删除所有已经加入的fragment
     */
    protected void removeAllFragments() {
        // Every listed fragment is removed in a single commit; when CollectionUtils reports the
        // list empty, no transaction is started.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                trans.remove(fragment);
            }
            trans.commit();
        }
    }
}
