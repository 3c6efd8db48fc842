/*
 * Converts objects to JSON and parses JSON into beans or generic types through one shared Gson
 * instance.
 */
package com.ixlefen.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON of beans, on Gson.
 */
public class JsonUtils {

    /**
     * A single Gson instance serves all callers; Gson instances may be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @param type a bean class or a generic Type
     * @return the bean, or null for an empty string
     */
    public static <T> T parseObject(String json, Type type) {
        // Both null and "" give null here, so callers such as ApiRequest handle an empty reply as
        // a null result.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
