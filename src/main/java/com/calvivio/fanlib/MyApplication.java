/*
 * Starts the app process. On creation it publishes itself through static fields and sets up user
 * preferences, the app folder, the SQLite cache and its DataSourceManager. It then configures the
 * image loader and starts the Alibaba SDK asynchronously, storing success or failure as a flag.
 * Activities register themselves in a static stack so the most recently added one can be fetched
 * from anywhere.
 */
package com.calvivio.fanlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alibaba.sdk.android.AlibabaSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.calvivio.fanlib.db.DBController;
import com.calvivio.fanlib.db.DBControllerImpl;
import com.calvivio.fanlib.db.DataSourceManager;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.FileUtil;
import com.calvivio.fanlibang.R;

import java.util.Stack;

/**
 * 应用入口
 */
public class MyApplication extends Application {
	private DataSourceManager mDbSourceManager;
	public static MyApplication instance = null;
	public static Context applicationContext = null; //应用当前的Context

	private DBControllerImpl mDbController;
	private static Stack<Activity> activityStack = new Stack<Activity>(); //窗口容器

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initialize(), which passes instance to UserInfoUtil and FileUtil.
		instance = this;
		applicationContext = this;
		initialize();
		initImageLoader(getApplicationContext());
		
		AlibabaSDK.asyncInit(this, new InitResultCallback() {

			@Override
			public void onSuccess() {
				// Runs later, when the SDK finishes; the flag is written only when it differs from
				// the outcome, so a repeated result causes no write.
				if(!UserInfoUtil.getBaichuanFlag()){
					UserInfoUtil.saveBaichuanFlag(true);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if(UserInfoUtil.getBaichuanFlag()){
					UserInfoUtil.saveBaichuanFlag(false);
				}
			}
		});
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public synchronized void initialize() {
		// UserInfoUtil is initialised first because the flag reads below go through it.
		UserInfoUtil.init(instance);
		FileUtil.createMyFolder(instance);

		mDbController = new DBControllerImpl();
		mDbController.init(this, DBController.CACHE_DB_NAME, DBController.CACHE_DB_VERSION, R.raw.database);
		mDbSourceManager = DataSourceManager.getDbManager(mDbController);

		// A stored 0 is treated as unset and replaced by the default 1; any other value is kept as
		// it is.
		if(UserInfoUtil.getMusicFlag() == 0){
			UserInfoUtil.saveMusicFlag(1);
		}
		if(UserInfoUtil.getNotifyFlag() == 0){
			UserInfoUtil.saveNotifyFlag(1);
		}
	}

	/**
	 * universal imageloader configuration
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes, LIFO ordering loads the
		// most recently requested image first, and NORM_PRIORITY - 2 gives worker threads priority
		// 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public DBControllerImpl getDbController() {
		return mDbController;
	}

	/**
	 * @return the mDbSourceManager
	 */
	public DataSourceManager getDbSourceManager() {
		return mDbSourceManager;
	}

	/**
	 * 界面创建时压入，销毁时移除
	 */
	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 获取当前Activity（栈中最后一个压入的）
	 */
	public static Activity currentActivity() {
		// Throws NoSuchElementException when no activity is on the stack.
		return activityStack.lastElement();
	}
}
