/*
 * Application base that publishes itself as a static singleton in onCreate and then runs start-up
 * in a fixed order: configuration, bootstrap, analytics, and finally image resources built from
 * the subclass's default and placeholder ids. Subclasses supply those two ids and a cache path.
 */
package com.calvivio.base;

import android.app.Application;

import com.calvivio.base.resource.AppResources;
import com.calvivio.lib.log.LogUtils;
import com.calvivio.lib.util.Analytics;

public abstract class AppContext extends Application {

    /** 获取Application实例 */
    private static AppContext instance;

    /**
     * Returns null until onCreate has run for the application.
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the log line, which reads the instance back through getInstance().
        instance = this;
        LogUtils.d("AppContext : " + getInstance().getClass().getSimpleName());
        // 初始化配置
        AppConfig.init(this);
        // 初始化Bootstrap
        AppBootstrap.getInstance().init(this);
        // 初始化统计
        Analytics.init();

        // app图片资源
        AppResources.initialize(this, getDefaultImageRes(), getPlaceholderImageRes());
    }

    public abstract String getCachePath();

    /**
     * 默认图片
     * 
     * @return 图片资源id
     */
    public abstract int getDefaultImageRes();

    /**
     * 网络加载占位图片
     * 
     * @return 图片资源id
     */
    public abstract int getPlaceholderImageRes();

}
