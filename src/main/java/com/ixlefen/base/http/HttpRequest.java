/*
 * Sends blocking HTTP requests and returns the body as a UTF-8 string. get appends the
 * form-encoded params to the url; post writes them as the request body. Both open the connection
 * through open, which sets 15-second connect and read timeouts, and finish in execute, which
 * treats any status but 200 as an IOException and always disconnects. ResponseListener is the type
 * that replies are delivered through; nothing here calls it.
 */
package com.ixlefen.base.http;

import com.ixlefen.base.entity.ApiEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP on HttpURLConnection: a GET or a form POST that returns the reply's body. These
 * block, so they run off the main thread (ApiRequest does that).
 */
public class HttpRequest {

    private static final int TIMEOUT = 15000;

    /**
     * Hears the reply of a request, on the main thread.
     */
    public interface ResponseListener<T> {
        void onResponse(ApiEntity<T> result);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        String query = encode(params);
        if (query.length() > 0) {
            // The params go after any query already in the url, e.g. "a?x=1" with page=1 becomes
            // "a?x=1&page=1"; with no params the url is left as it is.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return execute(open(url));
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The params are encoded before getOutputStream connects, so an encoding failure sends
        // nothing.
        byte[] body = encode(params).getBytes("UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            // The stream is closed even when the write fails; the reply is then read by execute.
            out.close();
        }
        return execute(conn);
    }

    /**
     * Form encoding of the params, e.g. "page=1&keyword=%E9%9E%8B"; null values are left out.
     */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value drops the whole pair, while an empty string is kept as "key=".
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                // URLEncoder gives form encoding: a space becomes "+" and non-ASCII text becomes
                // UTF-8 percent escapes.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String execute(HttpURLConnection conn) throws IOException {
        try {
            // getResponseCode sends the request if nothing has connected yet, then reads the
            // status line.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status but 200, a 204 or a 404 alike, becomes an IOException, so callers
                // handle it like a network failure.
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The body is read in 4 KB chunks to the end of the stream and decoded once at the
            // end, so a multi-byte character split between two chunks stays whole.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including the thrown status error.
            conn.disconnect();
        }
    }
}
