/*
 * Holds app-wide constants (package broadcast actions, third-party login URLs that differ only in
 * their type parameter, a handler message code and status codes) plus two mutable static fields,
 * IS_OPEN and cookie, that any class can read or overwrite.
 */
package com.calvivio.fanlib;

import org.apache.http.cookie.Cookie;

public class GlobleParamter {
	
	/**是否退出*/
	public static int IS_OPEN = 1;
	public final static String PACKAGE_REPLACE_ACTION = "android.intent.action.PACKAGE_REPLACED";
	public final static String PACKAGE_ADD_ACTION = "android.intent.action.PACKAGE_ADDED";
	public final static String PACKAGE_REMOVE_ACTION = "android.intent.action.PACKAGE_REMOVED";
	
	
	public final static String ALIMAMA_PID = "YOUR_ALIMAMA_PID";
	
	public final static String TAOBAO_LOGIN_URL = "https://mobile.shop.example/?g=Api&m=Passport&a=loginThird&type=taobao";
	public final static String SINA_LOGIN_URL = "https://mobile.shop.example/?g=Api&m=Passport&a=loginThird&type=sina";
	public final static String QQ_LOGIN_URL = "https://mobile.shop.example/?g=Api&m=Passport&a=loginThird&type=qq";
	
	public final static int MSG_UPDATE_DIALOG_PROGRESS = 100;
	
	public final static int STATUS_SUCCESS = 0;
	public final static int STATUS_FAIL = 1;
	public final static int STATUS_ERROR = 98;
	
	/**
	 * Starts null, and whatever value is assigned here is shared across the whole process with no
	 * synchronization.
	 */
	public static Cookie cookie  = null; 
}
