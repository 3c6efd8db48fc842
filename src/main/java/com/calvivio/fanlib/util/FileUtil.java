/*
 * Creates the app's image folder and publishes its path in a static field for other code to read.
 */
package com.calvivio.fanlib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地文件夹
 */
public class FileUtil {
	/** 图片缓存目录，文件名为网址的MD5 */
	public static String LOCAL_ARTICLE_IMAGE_PATH;

	/**
	 * 建立应用的文件夹：有存储卡时在卡上，否则在应用缓存目录
	 */
	public static void createMyFolder(Context context) {
		// External storage is used only when it is mounted and the app's external cache directory
		// exists.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : null;
		if (root == null) {
			root = context.getCacheDir();
		}
		File images = new File(root, "images");
		// The result is ignored; a folder that already exists is simply reused.
		images.mkdirs();
		// Stays null until createMyFolder has run, so it must be called before the path is read.
		LOCAL_ARTICLE_IMAGE_PATH = images.getAbsolutePath();
	}
}
