/*
 * Stores values as JSON files in the app cache directory and reads them back with a seven-day
 * expiry. Each value is wrapped in a CacheDataBean that records its creation time in seconds; the
 * wrapper is serialized and written to a file named by the MD5 of a key. Objects cached without a
 * key use the MD5 of their simple class name as that key. Reads parse the wrapper, delete the file
 * once it has expired, and then parse the inner string into the requested type. Write failures are
 * logged and return false, and read failures are logged and yield a null wrapper.
 */
package com.calvivio.base.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.calvivio.base.AppConfig;
import com.calvivio.base.entity.BaseEntity;
import com.calvivio.base.utils.FileUtils;
import com.calvivio.base.utils.HashUtils;
import com.calvivio.lib.log.LogUtils;
import com.calvivio.lib.util.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCacheManager {

    /**
     * Seven days in seconds (7 * 24 * 3600 = 604800), compared against the second-based timestamps
     * in CacheDataBean.
     */
    public final static long CACHE_EXPIRATATION_TIME = 7 * 24 * 3600;

    private DataCacheManager() {
    }

    /**
     * 缓存对象，默认以对象类名称做文件名。
     * 
     * @param context
     * @param obj
     * @return
     */
    public static <T> boolean cacheObject(Context context, T obj) {
        // A null object writes nothing, so any earlier file for that class is left as it was.
        if (obj == null) {
            return false;
        }
        Class<?> clazz = obj.getClass();
        // 以类名做文件名保存
        File cacheFile = getCacheFile(context, clazz);
        // Entries keyed by class share one file per simple class name, so classes with the same
        // simple name in different packages use the same file.
        return cacheFile(cacheFile, JsonUtils.toJSONString(obj));
    }

    /**
     * 缓存对象，使用指定的key做文件名。
     * 
     * @param context
     * @param key
     * @param obj
     * @return
     */
    public static <T> boolean cacheObject(Context context, String key, T obj) {
        if (obj == null) {
            return false;
        }
        // 以key做文件名保存
        File cacheFile = getCacheFile(context, key);
        return cacheFile(cacheFile, JsonUtils.toJSONString(obj));
    }

    /**
     * 获取缓存对象，默认使用类的名称返回文件名
     * 
     * @param context
     * @param clazz
     * @return
     */
    public static <T> T getCacheObject(Context context, Class<T> clazz) {
        // 以类名做文件名保存
        File cacheFile = getCacheFile(context, clazz);
        CacheDataBean cacheString = getCacheString(cacheFile);
        // A missing, unreadable or expired entry passes an empty string to the parser instead of a
        // payload; what comes back then is up to JsonUtils.
        return JsonUtils.parseObject(cacheString == null ? "" : cacheString.cacheString, clazz);
    }

    /**
     * 根据指定的文件名获取缓存对象
     * 
     * @param context
     * @param key
     * @param clazz
     * @return
     */
    public static <T> T getCacheObject(Context context, String key, Class<T> clazz) {
        CacheDataBean cacheString = getCacheString(context, key);
        return JsonUtils.parseObject(cacheString == null ? "" : cacheString.cacheString, clazz);
    }

    /**
     * 缓存string字符
     * 
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean cacheString(Context context, String key, String value) {
        // 以key做文件名保存
        File cacheFile = getCacheFile(context, key);
        return cacheFile(cacheFile, value);
    }

    public static CacheDataBean getCacheString(Context context, String key) {
        File cacheFile = getCacheFile(context, key);
        return getCacheString(cacheFile);
    }

    public static CacheDataBean getCacheString(File file) {
        CacheDataBean cacheBean = null;
        try {
            if (file != null && file.exists()) {
                // If the content parses to null, the isExpiration call throws and the catch turns
                // the result into null.
                cacheBean = JsonUtils.parseObject(FileUtils.readFile(file), CacheDataBean.class);
                // 判断缓存是否过期
                if (cacheBean.isExpiration()) {
                    cacheBean = null;
                    // Expired files are removed on read, so the next read of the same key finds no
                    // file.
                    file.delete();
                }
            }
        } catch (Exception e) {
            cacheBean = null;
            LogUtils.d(e.getMessage());
        }
        return cacheBean;
    }

    /**
     * 缓存内容到文件
     * 
     * @param file
     * @return
     */
    public static boolean cacheFile(File file, String cacheObjJsonStr) {
        boolean result = false;
        try {
            // The wrapper's constructor stamps the current time, so every write restarts the
            // seven-day window.
            CacheDataBean dataBean = new CacheDataBean();
            dataBean.setCacheString(cacheObjJsonStr);

            FileUtils.saveFile(file, JsonUtils.toJSONString(dataBean));
            result = true;
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        return result;
    }

    public static File getCacheFile(Context context, Class<?> clazz) {
        // The name is hashed here and again inside getCacheFile(Context, String), so the file name
        // is the MD5 of the MD5 of the simple class name.
        return getCacheFile(context, HashUtils.Md5(clazz.getSimpleName()));
    }

    public static File getCacheFile(Context context, String fileKey) {
        // 保存缓存的目录
        String cacheDir = AppConfig.PATH_DEF_CACHE;
        // 如果为空，则先初始化
        if (TextUtils.isEmpty(cacheDir)) {
            AppConfig.initCachePath(context);
            cacheDir = AppConfig.PATH_DEF_CACHE;
        }
        // 创建缓存文件对象
        return new File(cacheDir + File.separator + HashUtils.Md5(fileKey));
    }

    /**
     * Wrapper persisted in each cache file: the payload string plus its creation time in seconds
     * since the epoch.
     */
    public static class CacheDataBean extends BaseEntity {

        protected String cacheString;

        protected long cacheTime;

        public CacheDataBean() {
            // Stored in whole seconds; getCacheTimeStr multiplies by 1000 to get back to
            // milliseconds.
            cacheTime = System.currentTimeMillis() / 1000;
        }

        public boolean isExpiration() {
            // Expiry is strict. An entry written at 1000 s is still valid at 605800 s (a
            // difference of exactly 604800) and expires at 605801 s.
            return (System.currentTimeMillis() / 1000) - cacheTime > DataCacheManager.CACHE_EXPIRATATION_TIME;
        }

        /**
         * One formatter is shared by all beans and is created on first use.
         */
        private static SimpleDateFormat mFromat;

        @SuppressLint("SimpleDateFormat")
        public String getCacheTimeStr() {
            if (mFromat == null) {
                mFromat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            }

            // Prefixes the formatted time with a "last refreshed" label.
            return "上次刷新：" + mFromat.format(new Date(cacheTime * 1000));
        }

        public String getCacheString() {
            return cacheString;
        }

        public long getCacheTime() {
            return cacheTime;
        }

        public void setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
        }

        public void setCacheString(String cacheString) {
            this.cacheString = cacheString;
        }

    }
}
