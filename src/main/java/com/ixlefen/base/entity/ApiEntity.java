/*
 * Holds one decoded reply: its code, its message and typed data, filled from the JSON or through
 * the constructor for replies made on this side. isOk tests only the code, so callers that need
 * the data also check getData for null. toString gives the text to show to a user.
 */
package com.ixlefen.base.entity;

import android.text.TextUtils;

/**
 * One reply of the API: {"code":0,"msg":"...","data":{...}}. Code 0 is success; any other code
 * from the server is an error whose msg is shown. A request that failed on this side carries
 * CODE_NETWORK_ERROR (no reply) or a negative code (a reply that could not be read).
 */
public class ApiEntity<T> extends BaseEntity {

    public static final int CODE_OK = 0;
    public static final int CODE_NETWORK_ERROR = 10000;
    public static final int CODE_PARSE_ERROR = -1;

    private int code;
    private String msg;
    private T data;

    public ApiEntity() {
    }

    public ApiEntity(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /**
     * The message a user can read, shown in toasts and error views.
     */
    @Override
    public String toString() {
        // Falls back to the code when msg is null or empty, e.g. a network failure without a
        // message reads "错误码：10000".
        return TextUtils.isEmpty(msg) ? "错误码：" + code : msg;
    }
}
