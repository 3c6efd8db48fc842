/*
 * Stores user, device and setting values in one private SharedPreferences file named "user",
 * through static methods that share the Context from init. init must run first; until then
 * mContext is null and every other method throws NullPointerException. Each save opens an editor
 * and commits synchronously, and each getter reads one key with a fixed default when the key is
 * absent. Lists are stored as one string with "#" after each element.
 */
package com.calvivio.fanlib.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户信息工具类
 *
 */
public class UserInfoUtil {

    static Context mContext;

    /**
     * Replaces any earlier context; later calls use the new one.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Writes all four login keys in one commit; the account goes under "name", the key that
     * updateUser also writes and getAccount reads.
     */
    public static void saveUser(int user_id, String token,String img ,String account) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("id", user_id);
        editor.putString("token", token);
        editor.putString("img", img);
        editor.putString("name", account);
        editor.commit();
    }
    
    /**
     * Leaves "id" and "name" untouched, so they keep whatever the last full save wrote.
     */
    public static void saveUser(String token,String img) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("token", token);
        editor.putString("img", img);
        editor.commit();
    }

    public static void updateUser(String img, String name) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("img", img);
        editor.putString("name", name);
        editor.commit();
    }

    /**
     * Writes empty values instead of removing keys, so the getters return the same 0 and "" as for
     * a user never saved. Client id, width, flags and stored lists are not touched.
     */
    public static void cleanUser() {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("id", 0);
        editor.putString("token", "");
        editor.putString("img", "");
        editor.putString("name", "");
        editor.commit();
    }

    /**
     * Returns 0 both before any save and after cleanUser.
     */
    public static int getId() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("id", 0);
    }
    
    public static String getToken() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getString("token", "");
    }

    public static String getAccount() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getString("name", "");
    }

    public static String getImg() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getString("img", "");
    }

    /**
     * Shares the "user" file but not its login keys, so cleanUser leaves the client id in place.
     */
    public static void saveClient(String clientid) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("client_id", clientid);
        editor.commit();
    }

    public static String getClientid() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getString("client_id", "");
    }

    public static void saveWidth(int width) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("kuan", width);
        editor.commit();
    }

    /**
     * Falls back to 480 when saveWidth was never called.
     */
    public static int getWidth() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("kuan", 480);
    }

    public static void saveOpen(int flag) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("is_open", flag);
        editor.commit();
    }

    /**
     * This and the other int flag getters below return 0 when the flag was never saved.
     */
    public static int getOpen() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("is_open", 0);
    }

    public static void saveUpdate(int flag) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("is_update", flag);
        editor.commit();
    }

    public static int getUpdate() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("is_update", 0);
    }

    public static void saveDel(int flag) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("is_del", flag);
        editor.commit();
    }

    public static int getDel() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("is_del", 0);
    }
    
    /**
     * 获取存储的数组
     * @param key
     * @return
     */
    public static List<String> getSharedPreferenceArray(String key){  
    	// Splits the stored string on "#"; String.split drops trailing empty strings, so "a#b#"
    	// gives [a, b]. A missing key gives "", which splits into one empty string, so the list
    	// then holds a single "" rather than nothing; the length check never skips the add.
    	String regularEx = "#";  
    	List<String> strList=new ArrayList<String>();  
        
        String values = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getString(key, "");
        
        String[] strArr =values.split(regularEx);
        
        if(strArr.length>0){  
            Collections.addAll(strList, strArr);   
        }  
    	
    	return strList;  
    } 
    
    /**
     * 存储的数组
     * @param key
     * @param values
     */
    public static void setSharedPreferenceArray(String key,List<String> values){   
    	String regularEx = "#";
        String str="";  
        // List keys share the file with the fixed keys above, so a key such as "token" would
        // overwrite the login token.
        SharedPreferences sp = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        // A null list writes nothing and keeps the old value; an empty list writes "". Each
        // element is followed by "#", so [x, y] becomes "x#y#"; elements containing "#" come back
        // split, and empty elements at the end are lost on reading.
        if(null!=values){  
                if(values.size()>0)  {  
                    for(String value:values){  
                        str+=value;  
                        str+=regularEx;  
                    }  
                }  
                SharedPreferences.Editor et = sp.edit();  
                et.putString(key, str);  
                et.commit();  
        }  
    }

    public static void saveMusicFlag(int flag) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("music_flag", flag);
        editor.commit();
    }

    public static int getMusicFlag() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("music_flag", 0);
    }

    public static void saveNotifyFlag(int flag) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putInt("notify_flag", flag);
        editor.commit();
    }

    public static int getNotifyFlag() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getInt("notify_flag", 0);
    }

    public static void saveGetuiCommission(String commission) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        // Save and get use the same key string, spelled as it stands, so both must change
        // together.
        editor.putString("getui_commisssion", commission);
        editor.commit();
    }

    public static String getGetuiCommission() {
        return mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getString("getui_commisssion", "");
    }
    
    /**
     * putBoolean takes a primitive, so a null argument throws NullPointerException when unboxed.
     */
    public static void saveBaichuanFlag(Boolean id) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean("baichuan_flag", id);
        editor.commit();
    }

    /**
     * Returns false when the flag was never saved.
     */
    public static Boolean getBaichuanFlag() {
        Boolean flag = mContext.getSharedPreferences("user",
                mContext.MODE_PRIVATE).getBoolean("baichuan_flag", false);
        return flag;
    }

}
