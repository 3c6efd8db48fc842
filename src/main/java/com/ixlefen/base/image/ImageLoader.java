/*
 * Puts static calls in front of the universal-image-loader singleton. init builds one set of
 * display options from the AppContext's image resources, with memory and disk caching on, and
 * makes it the library default; every displayImage without its own options uses that set. init
 * must run before any image is displayed, and AppContext.onCreate does this. LoadingListener is an
 * empty subclass that callers extend to hear load events.
 */
package com.ixlefen.base.image;

import android.widget.ImageView;

import com.ixlefen.base.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows images from urls (and "drawable://" uris of the app's own drawables) in ImageViews, on
 * universal-image-loader. By default the app's default image shows while loading and its error
 * image when loading fails.
 */
public class ImageLoader {

    /**
     * Hears when an image is shown; override the steps needed.
     */
    public static class LoadingListener extends SimpleImageLoadingListener {
    }

    /**
     * Null until init runs; then shared by every display that passes no options of its own.
     */
    private static DisplayImageOptions defaultOptions;

    public static void init(AppContext app) {
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(app.getDefaultImageRes())
                .showImageForEmptyUri(app.getDefaultImageRes())
                .showImageOnFail(app.getErrorImageRes())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader loader = loader();
        // A new Application (e.g. a new test) sets the loader up again on its own context.
        if (loader.isInited()) {
            // The library ignores init on an instance that is already set up, so the old setup is
            // destroyed first to let the new configuration take effect.
            loader.destroy();
        }
        loader.init(new ImageLoaderConfiguration.Builder(app)
                .defaultDisplayImageOptions(defaultOptions)
                .build());
    }

    public static void displayImage(ImageView imageView, String url) {
        loader().displayImage(url, imageView, defaultOptions);
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        // The options passed replace the defaults entirely, so they need their own placeholder and
        // caching settings.
        loader().displayImage(url, imageView, options);
    }

    public static void displayImage(ImageView imageView, String url, LoadingListener listener) {
        // Uses the default options and adds a listener that is told of the load's steps.
        loader().displayImage(url, imageView, defaultOptions, listener);
    }

    /**
     * @return the uri of one of the app's drawables, e.g. "drawable://2130837504"
     */
    public static String getDrawableUri(int resId) {
        // Builds the library's uri for an app drawable from its numeric resource id.
        return "drawable://" + resId;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
