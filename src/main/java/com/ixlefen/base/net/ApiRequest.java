/*
 * Sends GET or POST calls through HttpRequest on a shared pool of background threads, turns the
 * body into an ApiEntity and posts it to the main thread. get and post differ only in the flag
 * they pass to send. send moves the work off the caller's thread. execute runs on the pool thread
 * and always returns an entity: the parsed reply, or an error entity the listener reads like any
 * other. A listener therefore always hears exactly one result, and always on the main thread.
 */
package com.ixlefen.base.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.http.HttpRequest;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the API: sent off the main thread, its JSON reply read into an ApiEntity whose data
 * is of the given type (a bean class or a Type), and the entity handed to the listener on the
 * main thread. A request that gets no reply answers CODE_NETWORK_ERROR, one whose reply cannot be
 * read CODE_PARSE_ERROR.
 */
public class ApiRequest {

    /**
     * With three threads, at most three requests run at a time; further ones queue in call order.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public interface Callback<T> extends HttpRequest.ResponseListener<T> {
    }

    public static <T> void get(String url, Map<String, String> params, Type dataType,
                               HttpRequest.ResponseListener<T> listener) {
        send(false, url, params, dataType, listener);
    }

    public static <T> void post(String url, Map<String, String> params, Type dataType,
                                HttpRequest.ResponseListener<T> listener) {
        send(true, url, params, dataType, listener);
    }

    private static <T> void send(final boolean post, final String url, final Map<String, String> params,
                                 final Type dataType, final HttpRequest.ResponseListener<T> listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking HTTP call and the JSON parsing both run here on the pool thread,
                // never on the main thread.
                final ApiEntity<T> result = execute(post, url, params, dataType);
                if (listener != null) {
                    // A new Handler on the main looper moves the callback to the UI thread, so
                    // listeners may touch views. With a null listener the request still runs and
                    // only its logging is seen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(result);
                        }
                    });
                }
            }
        });
    }

    private static <T> ApiEntity<T> execute(boolean post, String url, Map<String, String> params, Type dataType) {
        String body;
        try {
            // Any IOException from the call, from connection to reading the body, ends here and
            // becomes a network-error entity with a null data field.
            body = post ? HttpRequest.post(url, params) : HttpRequest.get(url, params);
        } catch (IOException e) {
            Logger.d(url + " : " + e);
            return new ApiEntity<>(ApiEntity.CODE_NETWORK_ERROR, "网络连接失败，请检查网络", null);
        }
        Logger.d(url + " : " + body);
        try {
            // The type is built at runtime: a dataType of User.class yields ApiEntity<User>, so
            // Gson fills the data field with the right bean instead of a map.
            ApiEntity<T> result = JsonUtils.parseObject(body,
                    TypeToken.getParameterized(ApiEntity.class, dataType).getType());
            // parseObject returns null for a null or empty body, so an empty reply also falls
            // through to the parse-error entity.
            if (result != null) {
                return result;
            }
        } catch (JsonParseException e) {
            Logger.d(url + " : " + e);
        }
        // Reached both on a null parse and on malformed JSON; in either case the listener gets
        // CODE_PARSE_ERROR with no data.
        return new ApiEntity<>(ApiEntity.CODE_PARSE_ERROR, "数据解析失败", null);
    }
}
