/*
 * Stores strings and JSON-serialized objects as files in the app cache directory, each wrapped in
 * a CacheDataBean that records its save time in seconds. Writes go through cacheObject or
 * cacheString, then getCacheFile for the path, then cacheFile, which wraps and saves the text.
 * Reads go through getCacheObject, then getCacheString(File), which parses the wrapper and deletes
 * the file once it is older than CACHE_EXPIRATATION_TIME. Class-keyed and string-keyed entries
 * share one directory, and every file name is an Md5 hash of the key it receives.
 */
package com.ixlefen.base.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.base.AppDirs;
import com.ixlefen.base.entity.BaseEntity;
import com.ixlefen.base.util.FileUtils;
import com.ixlefen.base.util.HashUtils;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.utils.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据缓存管理类
 */
@SuppressWarnings("ALL")
public class DataCacheManager {

    /**
     * Expiry age in seconds, compared against second timestamps: 60*60*24*7 = 604800, which is
     * seven days.
     */
    public static final long CACHE_EXPIRATATION_TIME = 60 * 60 * 24 * 7;

    /**
     * 私有构造函数
     */
    private DataCacheManager() {
    }

    /**
     * 保存对象到文件缓存 文件名就为对象的类名
     *
     * @param object 缓存对象
     */
    public static <T> boolean cacheObject(Context context, T object) {
        if (object == null)
            return false;
        // The key is the class's simple name, so two classes with the same simple name in
        // different packages share one file.
        File cacheFile = getCacheFile(context, object.getClass());
        return cacheFile(cacheFile, JsonUtils.toJSONString(object));
    }


    /**
     * 保存对象到文件缓存 文件名由key决定
     *
     * @param object 缓存对象
     */
    public static <T> boolean cacheObject(Context context, String key, T object) {
        if (object == null)
            return false;
        File cacheFile = getCacheFile(context, key);
        return cacheFile(cacheFile, JsonUtils.toJSONString(object));
    }


    /**
     * 读取缓存对象
     *
     * @param cls 缓存对象类名
     * @return 具体缓存对象
     */
    public static <T> T getCacheObject(Context context, Class<T> cls) {
        File cacheFile = getCacheFile(context, cls);
        CacheDataBean dataBean = getCacheString(cacheFile);
        // A missing, unreadable or expired file gives an empty string to the parser instead of
        // null.
        String cacheDataStr = dataBean == null ? "" : dataBean.getCacheString();
        return JsonUtils.parseObject(cacheDataStr, cls);
    }

    /**
     * 读取缓存对象
     *
     * @param cls 缓存对象类名
     * @return 具体缓存对象
     */
    public static <T> T getCacheObject(Context context, String key, Class<T> cls) {
        CacheDataBean dataBean = getCacheString(context, key);
        String cacheDataStr = dataBean == null ? "" : dataBean.getCacheString();
        return JsonUtils.parseObject(cacheDataStr, cls);
    }


    /**
     * 保存字符串到文件
     *
     * @param key 对应的key
     */
    public static boolean cacheString(Context context, String key, String cacheStr) {
        File cacheFile = getCacheFile(context, key);
        return cacheFile(cacheFile, cacheStr);
    }

    /**
     * 读取缓存字符串
     *
     * @param key 对应的key
     * @return 缓存的字符串
     */
    public static CacheDataBean getCacheString(Context context, String key) {
        File file = getCacheFile(context, key);
        return getCacheString(file);
    }

    public static CacheDataBean getCacheString(File cacheFile) {
        CacheDataBean cacheDataBean = null;
        if (cacheFile != null && cacheFile.exists()) {
            try {
                // Any exception thrown while reading, parsing or checking expiry is caught below,
                // and the method then returns null.
                cacheDataBean = JsonUtils.parseObject(FileUtils.readFile(cacheFile),
                        CacheDataBean.class);
                // 判断缓存是否过期
                if (cacheDataBean.isExpiration()) {
                    // Expired entries are removed on read, so a later call finds no file; e.g. an
                    // entry saved at second 1000 is deleted by the first read at second 605801 or
                    // later.
                    cacheFile.delete();

                    cacheDataBean = null;
                }
            } catch (Exception e) {
                cacheDataBean = null;
                Logger.d(e.getMessage());
            }
        }

        return cacheDataBean;
    }


    public static boolean cacheFile(File cacheFile, String fileStr) {
        boolean success = false;

        CacheDataBean cacheDataBean;
        try {
            // The wrapper's cacheTime initializer stamps the current time here, so each save
            // restarts the seven-day expiry.
            cacheDataBean = new CacheDataBean();
            cacheDataBean.setCacheString(fileStr);
            FileUtils.saveFile(cacheFile,
                    JsonUtils.toJSONString(cacheDataBean));
            // Reached only if saving did not throw; the boolean is the caller's only signal,
            // because the exception is just logged.
            success = true;
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }

        return success;
    }

    public static File getCacheFile(Context context, Class<?> cls) {
        // The simple name is hashed here and hashed again by the String overload, so class entries
        // are stored under Md5 of Md5 of the name.
        String cacheKey = HashUtils.Md5(cls.getSimpleName());
        return getCacheFile(context, cacheKey);
    }

    public static File getCacheFile(Context context, String md5cacheKey) {
        String parentPath = AppDirs.PATH_DEF_CACHE;
        // The cache directory path is a static that may not be set yet, so it is initialized from
        // the context on first need.
        if (TextUtils.isEmpty(parentPath)) {
            AppDirs.initCachePath(context);
            parentPath = AppDirs.PATH_DEF_CACHE;
        }

        // Whatever key arrives is hashed into the file name, which keeps arbitrary keys usable as
        // file names.
        return new File(parentPath + File.separator + HashUtils.Md5(md5cacheKey));
    }

    public static class CacheDataBean extends BaseEntity {

        /**
         * Seconds since the epoch, not milliseconds; isExpiration and getCacheTimeStr both rely on
         * that unit.
         */
        protected long cacheTime = System.currentTimeMillis() / 1000;
        protected String cacheString;

        public boolean isExpiration() {
            return System.currentTimeMillis() / 1000
                    - cacheTime > CACHE_EXPIRATATION_TIME;
        }

        /**
         * One formatter shared by all instances, created lazily on the first call to
         * getCacheTimeStr.
         */
        private static SimpleDateFormat mFromat;

        @SuppressLint("SimpleDateFormat")
        public String getCacheTimeStr() {
            if (mFromat == null)
                mFromat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // cacheTime is multiplied by 1000 to turn seconds back into the milliseconds that Date
            // expects.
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
