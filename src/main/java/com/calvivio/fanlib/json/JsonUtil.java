/*
 * Parses JSON text and reads plain values or reflectively built model objects from a current
 * JSONObject that each instance holds. newJsonUtil parses the string into that object, and
 * setjsonObject can replace it; the single-key getters, the one- and two-argument getObject and
 * getList all read it. Building an object ends in the three-argument getObject, which creates the
 * class with its no-argument constructor and fills each declared field from the key of the same
 * name. Most failures are printed and returned as null or 0 rather than thrown.
 */
package com.calvivio.fanlib.json;

import android.support.v4.app.Fragment;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json的工具类
 * 对于基本数据类型通过类型匹配的
 *使用说明  必须先得到jsonobject 才能得到相应的属性 
 *以类名为key时取key对应的子对象
 *key为空时直接取当前jsonobject
 */
public class JsonUtil {
	/**
	 * 当前操作的jsonobject
	 */
	private JSONObject jsonObject;
	private static final String TAG = "jsonUtil";
	/**
	 * Parses the text into the current object; a parse failure leaves it null, and each instance
	 * getter then behaves as if there were no data.
	 */
	private JsonUtil(String jString) {
		jsonObject = getJsonObject(jString);
		if(jsonObject==null){
			Log.e(TAG, "jsonobject is null");
		}
	}
	
	private JsonUtil(){}
	
	public void setjsonObject( JSONObject jsObject){
		jsonObject = jsObject;
	}
	
	/**
	 * 新建一个jsonutil对象
	 * @param jString json String
	 * @return JsonUtil
	 */
	public static JsonUtil newJsonUtil(String jString){
		return new JsonUtil(jString);
	}

	/**
	 * 将字符串转化为json对象
	 * @param jString
	 * @return JSONObject
	 */
	public JSONObject getJsonObject(String jString){
		// Returns null instead of throwing when the text is not a JSON object.
		JSONObject jo = null;
		try {
			jo = new JSONObject(jString);
		} catch (JSONException e) {
			Log.e(TAG, "create jsonobject exception");
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * 获取响应体  即返回data中的内容
	 * @param jString
	 * @return
	 */
	public String getBodyJson(String jString){
		// Returns the value under data as a string. If the text parses but has no data key, the
		// whole object's text comes back instead; null or unparseable text gives null. Example:
		// {"data":{"a":1}} gives {"a":1}, and {"x":1} gives {"x":1}.
		JSONObject jsonObject = null;
		if(jString!=null){
			try {
				jsonObject = new JSONObject(jString);
				return jsonObject.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	/**
	 * 获取响应体  即返回data中的内容
	 * @param jString
	 * @return
	 */
	public String getBody1Json(String jString){
		// Same steps and results as getBodyJson.
		JSONObject jsonObject = null;
		if(jString!=null){
			try {
				jsonObject = new JSONObject(jString);
				return jsonObject.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	/**
	 * 获取jso对象的String值
	 * 以key为传进来的参数值key对应
	 * @param key
	 * @return
	 */
	public String getString(String key){
		// Null when there is no current object or the key is missing; org.json getString turns a
		// number such as 5 into the text 5.
		String str=null;
		if(jsonObject!=null){
			try {
				str = jsonObject.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * 获取jso对象的int值
	 * 以key为传进来的参数值key对应
	 * @param key
	 * @return
	 */
	public int getInt(String key){
		// Gives 0 when there is no current object, the key is missing or the value cannot be read
		// as a number, so a real 0 cannot be told apart from a missing value.
		int it=0;
		if(jsonObject!=null){
			try {
				it = jsonObject.getInt(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return it;
	}
	
	

	/**
	 * 获取jso对象的double值
	 * 以key为传进来的参数值key对应
	 * @param key
	 * @return
	 */
	public double getDouble(String key){
		// Same fallback to 0 as getInt.
		double it=0;
		if(jsonObject!=null){
			try {
				it = jsonObject.getDouble(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return it;
	}

	/**
	 * 获取当前jsonobject下的成员变量对象 以类名为key值
	 * @param c 成员变量类
	 * @return 成员变量对象
	 */
	public Object getObject(Class<?> c){
		
		// The key is the lowercased simple class name, so HomeModel is looked up under homemodel;
		// any failure gives null.
		Object object = null;
		if(jsonObject!=null){
			try {
				//其实是通过类名来得到key的
				//key为小写的类名
				object = getObject(c.getSimpleName().toLowerCase(),c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 获取当前jso对象下的成员变量对象
	 * 以key为传进来的参数值key对应
	 * @param key
	 * @param c 成员变量类
	 * @return 成员变量对象
	 */
	public Object getObject(String key, Class<?> c){
		// Catches the three-argument form's exceptions, so a failure returns null.
		Object object = null;
		if(jsonObject!=null){
			try {
				object = getObject(jsonObject,key, c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 *  获得该对象里面的json类自动封装的成员变量对象
	 *  获取当前传递进来的jsonobject下的成员变量对象
	 *  以类名为key值
	 * @param jsonObject  jsonobject对象
	 * @param c 成员变量类
	 * @return 成员变量对象
	 */
	public Object getObject(JSONObject jsonObject, Class<?> c){
		// Like getObject(Class), but reads the given object instead of the current one.
		Object object = null;
		try {
			//其实是通过类名来得到key的
			object = getObject(jsonObject,c.getSimpleName().toLowerCase(),c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 *  获得该对象里面的json类自动封装的成员变量对象
	 *  该jsonobject下的成员变量对象
	 * @param jsonObject json对象
	 * @param key 为空时直接取jsonObject
	 * @param c 成员变量类
	 * @return  成员变量对象
	 * @throws IllegalAccessException
	 * @throws Fragment.InstantiationException
	 * @throws InstantiationException
	 */
	@SuppressWarnings("rawtypes")
	public Object getObject(JSONObject jsonObject,String key,  Class<?> c) throws IllegalAccessException, Fragment.InstantiationException, InstantiationException{
		Object object = null;
		
		if(jsonObject!=null){
			JSONObject jsonObject2;
			// A null or empty key maps the given object itself; getList relies on this for array
			// elements.
			if(key==null||key.equals("")){
				jsonObject2 = jsonObject;
			}else{
				jsonObject2=null;
				try {
					// A missing key, or one whose value is not an object, leaves jsonObject2 null,
					// so the method logs and returns null.
					jsonObject2 = jsonObject.getJSONObject(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(jsonObject2!=null){
				if(c.equals(null))
				{
					Log.e(TAG, "class is null");
					try {
						object = jsonObject2.get(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// c needs a no-argument constructor this code can reach; otherwise
					// InstantiationException or IllegalAccessException leaves this method.
					object = c.newInstance();
					// Only fields declared on c itself are filled; inherited fields keep their
					// defaults.
					Field[] fs = c.getDeclaredFields();
					for(int i = 0 ; i < fs.length; i++){  
						Field f = fs[i];  
						f.setAccessible(true); //设置些属性是可以访问的  
						Type type = f.getGenericType();//得到此属性的类型
						String value = null;
						try{
							// A name containing CREATOR skips the lookup and leaves value null.
							if(!f.getName().contains("CREATOR")){
								// A missing key throws here and is caught, so value stays null.
								value = jsonObject2.getString(f.getName());
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
						// Numeric fields get 0 for a missing or empty value; a non-numeric string
						// throws NumberFormatException out of this method. Example: {"type":"2"}
						// sets int type to 2, and no type key sets it to 0.
						if(type.equals(int.class)){
							f.setInt(object, value==null||value.equals("")?0:Integer.valueOf(value));
						}else if(type.equals(double.class)){
							f.setDouble(object, value==null||value.equals("")?0:Double.valueOf(value));
						}else if(type.equals(float.class)){
							f.setFloat(object, value==null||value.equals("")?0:Float.valueOf(value));
						}else if(type.equals(List.class)){
							Log.e(TAG, "this type is list");
						}else {
							// Any other field type gets the raw string, or null when the key was
							// missing.
							f.set(object, value); //给属性设值
						}
					}  
				}
				
			}else{
				Log.e(TAG, "in jsonobject not key ");
			}
		}else{
			Log.e(TAG, "current param jsonobject is null");
		}
		
		return object;
	}

	/**
	 * 得到list
	 * 得到当前jsonobject下的成员变量list对象 
	 * 以传进来的参数key值为key 
	 * @param key 以key的值当做key
	 * @param c 成员变量类
	 * @return list
	 */
	public List<Object> getList(String key, Class<?> c
			,int type) {
		// Maps each element of the array under key through the three-argument getObject with a
		// null key and drops null results. No current object, a missing key or any exception gives
		// null; an empty array, or one whose first element is null, gives an empty list.
		List<Object> list = null;
		try {
			if(jsonObject !=null){
				list = new ArrayList<Object>();
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				if(!jsonArray.isNull(0)){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsObject = jsonArray.getJSONObject(i);
						Object object = getObject(jsObject,null,c);
						if(object!=null){
							list.add(object);
						}
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
    }
	
	/**
	 * 获取一个类的属性值的语句
	 * @param c 类
	 * @param classObject 对象
	 * @return 类属性值
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static String getFieldValue(Class<?> c, Object classObject) throws IllegalArgumentException, IllegalAccessException {
		// Writes each public field of c, inherited ones included, as name=value on its own line; a
		// field page holding 2 gives page=2 and a newline.
		StringBuffer stringBuffer = new StringBuffer();
		Field[] fs = c.getFields();
		for (int i = 0; i < fs.length; i++) {
			String name = fs[i].getName() + "=" + (fs[i]).get(classObject);
			stringBuffer.append(name).append("\n");
		}
		return stringBuffer.toString();
	}
}
