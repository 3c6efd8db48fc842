/*
 * Maps one row of home_table to public fields and back. toContentValues turns the seven fields
 * into column values for an insert or update, and the Cursor constructor reads the same seven
 * columns by name from the cursor's current row. A query built with the projection array supplies
 * every column the constructor reads.
 */
package com.calvivio.fanlib.db.model;

import android.content.ContentValues;
import android.database.Cursor;

//数据库映射实例

public class HomeDbModel {
	
	public static final String HOME_TABLE = "home_table";
	
	public static final String ISNEW = "is_new";
	public static final String ISBAOYOU = "is_baoyou";
	public static final String NOW_PRICE = "now_price";
	public static final String IMAGE = "image";
	public static final String NUMIID = "num_iid";
	public static final String PRICE = "price";
	public static final String TITLE = "title";
	
	/**
	 * Same names as the columns written in toContentValues, so rows saved by one are readable by
	 * the other.
	 */
	public static final String[] projection = {ISNEW, ISBAOYOU, NOW_PRICE, IMAGE, NUMIID, PRICE, TITLE};
	
	public int is_new; //是否是新商品
	public int is_baoyou; //是否包邮
	public String now_price; //价格
	public String image; //图片url
	public String num_iid;
	public String price; //价格
	public String title; //标题
	
	
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		values.put(ISNEW, is_new);
		values.put(ISBAOYOU, is_baoyou);
		values.put(NOW_PRICE, now_price);
		values.put(IMAGE, image);
		values.put(NUMIID, num_iid);
		values.put(PRICE, price);
		values.put(TITLE, title);
		return values;
	}
	
	/**
	 * The cursor must already sit on a row; its position is not moved here.
	 */
	public HomeDbModel(Cursor cursor){
		is_new = cursor.getInt(cursor.getColumnIndex(ISNEW));
		is_baoyou = cursor.getInt(cursor.getColumnIndex(ISBAOYOU));
		now_price = cursor.getString(cursor.getColumnIndex(NOW_PRICE));
		image = cursor.getString(cursor.getColumnIndex(IMAGE));
		num_iid = cursor.getString(cursor.getColumnIndex(NUMIID));
		price = cursor.getString(cursor.getColumnIndex(PRICE));
		title = cursor.getString(cursor.getColumnIndex(TITLE));
	}
	
	public HomeDbModel(){
		
	}

}
