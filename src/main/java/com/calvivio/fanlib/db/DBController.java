/*
 * Defines the table-level SQLite operations the app uses, each taking a table name and a raw where
 * clause, plus the cache database's name and version; callers wrap their operations in a matching
 * open and close.
 */
package com.calvivio.fanlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 数据库操作
 */
public interface DBController {
	public static final String CACHE_DB_NAME = "fanlibang.db";
	public static final int CACHE_DB_VERSION = 1; 
	
	public void dropTable(String tableName) throws SQLException;

	public DBController open() throws SQLException;

	public void close();

	public long save(String tableName, ContentValues content);

	public boolean update(String tableName, String whereClause, ContentValues content);

	public Cursor query(String tableName, String[] columns, String selection);

	public Cursor queryAll(String tableName, String[] columns);

	public boolean delete(String tableName, String whereClause);
	
	void init(Context context,String dbName, int version, int dataScriptId);
}
