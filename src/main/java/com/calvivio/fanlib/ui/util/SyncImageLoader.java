/*
 * Loads Drawables by URL, each loadImage call on a new thread, and posts results through a Handler
 * bound to the creating thread's looper, so callbacks run there. Images are cached in memory as
 * soft references keyed by URL and, when external storage is mounted, as files named by the MD5 of
 * the URL. lock makes new loads wait; unlock wakes them, after which only positions inside the
 * setLoadLimit range load.
 */
package com.calvivio.fanlib.ui.util;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.calvivio.fanlib.util.FileUtil;
import com.calvivio.fanlib.util.MD5Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地图片加载与下载功能
 *
 */
public class SyncImageLoader {
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	final Handler handler = new Handler();

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Drawable drawable);

		public void onError(Integer t);
	}

	/**
	 * Both ends are inclusive; an inverted pair such as (9, 3) is ignored and the old range kept.
	 * With limits 3 and 8, position 8 loads after unlock and 9 does not.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(Integer t, String imageUrl,
			OnImageLoadListener listener) {
		final OnImageLoadListener mListener = listener;
		final String mImageUrl = imageUrl;
		final Integer mt = t;

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mAllowLoad) {
					DebugUtil.debug("prepare to load");
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// The checks are separate: while firstLoad is true and t is in range, both pass
				// and the private loadImage runs twice.
				if (mAllowLoad && firstLoad) {
					loadImage(mImageUrl, mt, mListener);
				}

				if (mAllowLoad && mt <= mStopLoadLimit
						&& mt >= mStartLoadLimit) {
					loadImage(mImageUrl, mt, mListener);
				}

			}
		}).start();
	}

	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	private void loadImage(String mImageUrl, final Integer mt,
			final OnImageLoadListener mListener) {
		// A key whose soft reference was cleared by the garbage collector falls through to a fresh
		// disk or network load.
		if (imageCache.containsKey(mImageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(mImageUrl);
			final Drawable d = softReference.get();
			if (d != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// mAllowLoad is checked when the callback runs, so a lock between load and
						// delivery drops the image; onError below has no such check.
						if (mAllowLoad) {
							mListener.onImageLoad(mt, d);
						}

					}
				});

				return;
			}
		}
		try {
			final Drawable d = loadImageFromUrl(mImageUrl);

			// A null Drawable, from data that cannot be decoded, is not cached but is still passed
			// to onImageLoad.
			if (d != null) {
				imageCache.put(mImageUrl, new SoftReference<Drawable>(d));

				Log.e("syncimagelodae", "url__________" + mImageUrl);

			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad) {
						Log.e("syncimagelodae", "url____111111______"
								+ mImageUrl);
						mListener.onImageLoad(mt, d);
					}

				}
			});
		} catch (IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mt);
				}
			});
			e.printStackTrace();
		}
	}

	public static Drawable loadImageFromUrl(String url) throws IOException {
		DebugUtil.debug(url);
		Drawable d;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f = new File(FileUtil.LOCAL_ARTICLE_IMAGE_PATH + "/"
					+ MD5Util.GetMD5Code(url));
			if (!f.exists()) {
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();

				// 1K的数据缓冲
				byte[] bs = new byte[1024];
				// 读取到的数据长度
				int len;

				DataInputStream in = new DataInputStream(i);

				// 输出的文件流
				File tmp = new File(f.getPath() + ".tmp");// 写完才改名为缓存文件，中断时不留半截的
				OutputStream outStream = new FileOutputStream(tmp);
				// 开始读取

				while ((len = in.read(bs)) != -1) {
					outStream.write(bs, 0, len);
				}

				in.close();
				outStream.close();
				tmp.renameTo(f);

				d = Drawable.createFromStream(i, "src");
				// Calls itself so the image is decoded from the now cached file by the branch
				// below.
				return loadImageFromUrl(url);
			} else {
				d = Drawable.createFromStream(new FileInputStream(f), "src");
			}
		} else {
			// Without mounted external storage the image is decoded straight from the network and
			// nothing is written.
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			d = Drawable.createFromStream(i, "src");
		}
		return d;
	}
}
