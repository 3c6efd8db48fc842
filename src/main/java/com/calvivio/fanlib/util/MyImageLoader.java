/*
 * Wraps Volley's ImageLoader so a recycled ImageView only gets the result of the last request made
 * for it. Each request tags the view with a key, and callbacks are dropped once the tag has moved
 * on.
 */
package com.calvivio.fanlib.util;

import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片加载：列表复用的图片控件只显示最后一次请求的图
 */
public class MyImageLoader extends ImageLoader {

	public MyImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	/**
	 * 加载中显示 defaultImageResId，失败显示 errorImageResId；最后一个参数保留（调用处都为0）
	 */
	public static ImageListener getImageListener(ImageView view, int defaultImageResId, int errorImageResId, int flag) {
		return ImageLoader.getImageListener(view, defaultImageResId, errorImageResId);
	}

	/**
	 * 把图片加载到 view；maxSize 为最大宽高（0 不限），cacheKey 标记 view 当前要显示的图
	 */
	public ImageContainer get(String requestUrl, final ImageListener listener, final ImageView view, int maxSize,
			final String cacheKey) {
		// The tag must be set before the request starts, because Volley can deliver a cached or
		// placeholder response immediately, inside the get call below.
		view.setTag(cacheKey);
		// maxSize is passed as both the maximum width and the maximum height, with 0 meaning no
		// limit.
		return get(requestUrl, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// If the view has since been bound to another key, this response belongs to an
				// older row and is dropped.
				if (cacheKey.equals(view.getTag())) {
					listener.onResponse(response, isImmediate);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (cacheKey.equals(view.getTag())) {
					listener.onErrorResponse(error);
				}
			}
		}, maxSize, maxSize);
	}
}
