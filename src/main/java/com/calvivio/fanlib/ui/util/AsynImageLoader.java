/*
 * Loads a network image into an ImageView through the shared ImageLoader, showing a placeholder
 * until it arrives and when the address is empty or the load fails.
 */
package com.calvivio.fanlib.ui.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 异步加载网络图片，加载完成前显示占位图
 */
public class AsynImageLoader {

	/**
	 * mode 1：圆形头像，其他：原图
	 */
	public void showImageAsyn(ImageView imageView, String url, int resId, int mode) {
		// The one resId covers loading, an empty address and failure; images are cached in memory
		// and on disk and decoded as RGB_565.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
		// Mode 1 draws the bitmap as a circle; every other value shows it as it is.
		if (mode == 1) {
			builder.displayer(new CircleBitmapDisplayer());
		}
		// Options are rebuilt on each call, so different resId and mode values can be mixed
		// freely.
		ImageLoader.getInstance().displayImage(url, imageView, builder.build());
	}
}
