/*
 * Sends one HTTP request built from a parameter map and reads its body back as a UTF-8 string.
 * requestHTTPClient encodes the parameters once, then either appends them to the URL (mode 0) or
 * writes them as a form body (any other mode). It records the HTTP status, or 408 for a timeout
 * and 0 for other I/O errors, in the shared responseCode field. getString reads that field to
 * choose between the normal and error streams, so it must be called on the same instance right
 * after requestHTTPClient.
 */
package com.calvivio.fanlib.json;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：mode 1 以表单POST提交参数，mode 0 以GET带在网址后；超时记为408
 */
public class NetWork {
	/**
	 * Milliseconds, applied separately to connecting and to each read, so one slow request can
	 * wait up to about 15 s for each.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Last status seen by this instance. It is overwritten by every request and by read failures
	 * in getString, so sharing one instance across requests mixes their codes.
	 */
	private int responseCode;

	public NetWork(Context context) {
	}

	/**
	 * 发送请求，返回连接；失败时返回null
	 */
	public HttpURLConnection requestHTTPClient(String url, Map<String, String> params, int mode) {
		try {
			// params is iterated directly, so it must not be null; an empty map gives an empty
			// query.
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// A null value is sent as an empty value, so {a:"1", b:null} becomes "a=1&b=".
				query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			if (mode == 0) {
				// Uses '&' when the URL already has a query, so a URL ending in "?page=1" becomes
				// "?page=1&a=1&b=". With no parameters this still appends a bare "?" or "&".
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (mode != 0) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Reading the status is what sends the request and waits for the reply, so a timeout
			// or refused connection surfaces here.
			responseCode = conn.getResponseCode();
			return conn;
		} catch (SocketTimeoutException e) {
			responseCode = 408;
		} catch (IOException e) {
			responseCode = 0;
		}
		return null;
	}

	/**
	 * 读出返回的内容
	 */
	public String getString(HttpURLConnection conn) {
		if (conn == null) {
			return null;
		}
		try {
			// Codes of 400 and up carry their body on the error stream; getInputStream would throw
			// for them instead.
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			responseCode = 408;
		} catch (IOException e) {
			responseCode = 0;
		} finally {
			// Runs on every path, so the connection cannot be read a second time after this call.
			conn.disconnect();
		}
		return null;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
