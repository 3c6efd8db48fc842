/*
 * A base Application that exposes itself through a static getter and runs the library setup.
 * onCreate stores instance first and then runs AppDirs.init and ImageLoader.init. Those call the
 * abstract methods here for the channel and the image resources, so a subclass must be able to
 * answer them from onCreate on. getInstance returns null until onCreate has run.
 */
package com.ixlefen.base;

import android.app.Application;

import com.ixlefen.base.image.ImageLoader;

/**
 * Base of the app's Application: sets up what the libraries need (the app facts and folders in
 * AppDirs, the image loader) and gives the app's own facts.
 */
public abstract class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library setup, so code run from that setup can already reach getInstance.
        instance = this;
        AppDirs.init(this);
        ImageLoader.init(this);
    }

    /**
     * @return the distribution channel, or null when the app has none
     */
    public abstract String getChannel();

    public abstract String getAppName();

    /**
     * @return the image shown while an image loads, or when it has no url
     */
    public abstract int getDefaultImageRes();

    /**
     * @return the image shown when an image fails to load
     */
    public abstract int getErrorImageRes();
}
