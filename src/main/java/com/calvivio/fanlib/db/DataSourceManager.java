/*
 * Gives the app typed access to cached home-page items in home_table, wrapping each operation in
 * its own open/close on the shared DBController.
 */
package com.calvivio.fanlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvivio.fanlib.db.model.HomeDbModel;

import java.util.ArrayList;
import java.util.List;

public class DataSourceManager {
	DBController mDbController;
	Cursor mCursor;
	private static DataSourceManager mManager;

	public DataSourceManager(DBController dbController) {
		this.mDbController = dbController;
	}

	/**
	 * Returns the first manager ever created, and the dbController passed on later calls is
	 * ignored; this check is not synchronized.
	 */
	public static DataSourceManager getDbManager(DBController dbController) {
		if (mManager == null) {
			mManager = new DataSourceManager(dbController);
		}
		return mManager;
	}

	public void deleteHomeModels() {
		mDbController.open();
		// A null where clause removes every cached item.
		mDbController.delete("home_table", null);
		mDbController.close();
	}

	/**
	 * 查询首页缓存的商品
	 * 
	 * @return List<HomeDbModel>
	 */
	public List<HomeDbModel> getHomeModels() {
		List<HomeDbModel> list = new ArrayList<HomeDbModel>();
		mDbController.open();
		Cursor cursor = mDbController.queryAll("home_table", HomeDbModel.projection);
		// An empty table yields an empty list; otherwise each row becomes one HomeDbModel, in
		// cursor order.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				HomeDbModel cm = new HomeDbModel(cursor);
				list.add(cm);
			} while (cursor.moveToNext());
		}
		cursor.close();
		mDbController.close();
		return list;
	}

	/**
	 * 保存首页商品
	 * 
	 * @param cm
	 */
	public void saveHomeModel(HomeDbModel cm) {
		ContentValues v = cm.toContentValues();
		mDbController.open();
		mDbController.save("home_table", v);
		mDbController.close();
	}

}
