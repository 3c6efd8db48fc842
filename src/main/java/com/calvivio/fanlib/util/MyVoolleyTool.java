/*
 * Lazily builds one Volley request queue and one image loader for the whole process. The loader is
 * backed by an in-memory bitmap cache keyed by url, and getInstance hands out the shared object.
 */
package com.calvivio.fanlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列和图片加载器（单例）
 */
public class MyVoolleyTool {
	private static MyVoolleyTool instance;
	private MyImageLoader mImageLoader;

	private MyVoolleyTool(Context context) {
		// The queue is built on the application context, so the static instance does not hold on
		// to the caller's activity.
		RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
		// 内存缓存最多 4M
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizing entries by bitmap bytes makes the 4M limit a byte count; for example, a
				// 200x200 ARGB_8888 bitmap counts as 160000.
				return value.getByteCount();
			}
		};
		mImageLoader = new MyImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized MyVoolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new MyVoolleyTool(context);
		}
		return instance;
	}

	public MyImageLoader getmImageLoader() {
		return mImageLoader;
	}
}
