/*
 * Empties the app's internal cache directory by deleting its contents, depth first.
 */
package com.calvivio.fanlib.util;

import android.content.Context;

import java.io.File;

/**
 * 清理缓存
 */
public class DataCleanManager {

	/**
	 * 清除应用内部缓存（/data/data/包名/cache）
	 */
	public static void cleanInternalCache(Context context) {
		// The cache directory itself is kept; only what is inside it is removed.
		deleteFiles(context.getCacheDir());
	}

	private static void deleteFiles(File dir) {
		// A null directory, or one that cannot be listed, means there is nothing to delete.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subfolders are emptied first because a non-empty folder cannot be deleted.
					deleteFiles(f);
				}
				// Failed deletes are ignored, so the method never reports partial failure.
				f.delete();
			}
		}
	}
}
