/*
 * Owns the app's SQLite database, which is built from a raw SQL script, and serves it two ways: as
 * a DBController for in-app callers and as a ContentProvider whose URI path names the table. The
 * inner helper runs the script on creation; on upgrade it drops the tables the script lists and
 * runs the script again. init stores the helper in a static field, so every instance works on the
 * database of the last instance initialised, including one the system creates as a provider. open
 * and close count references on that shared database rather than opening or closing it.
 */
package com.calvivio.fanlib.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calvivio.fanlib.util.MyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库操作，使用ContentProvider封装主应用的sqlite数据库. 供其他应用读取.
 */
public class DBControllerImpl extends ContentProvider implements DBController {
    public static final String AUTHORITY = "com.calvivio.fanlibang.datashare";

    /**
     * Static so that provider calls, which never run init themselves, reach the helper set up by
     * the app's instance; it stays null until init is called.
     */
    private static DatabaseHelper DBHelper;
    /**
     * Set by open(); the DBController methods use it without checking, so open must come first.
     */
    private SQLiteDatabase db;
    private int dataScriptId;
    private Context mContext;

    private static MyLogger logger = MyLogger.getLogger("DBControllerImpl");

    private class DatabaseHelper extends SQLiteOpenHelper {
        private List<String> tables = new ArrayList<String>();

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        	super(context,name, null, version);
        }

        /**
         * Runs the raw script named by dataScriptId; any exception is logged and swallowed, so a
         * broken script leaves a partly built database rather than failing the open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 运行本地（ raw ）数据库SQL脚本
            InputStream input = mContext.getResources().openRawResource(dataScriptId);
            BufferedReader reader = null;
            Log.e("**********", "**********");
            try {
                logger.e(":::onCreate+DatabaseHelper");
                reader = new BufferedReader(new InputStreamReader(input));
                executeSqlScript(db, reader);
            } catch (Exception e) {
                logger.e(":::onCreate+DatabaseHelper:error");
                e.printStackTrace();
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The first script run fills tables from the script's '=' lines, those tables are then
         * dropped, and the second run creates them again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 先读一遍脚本，取出需要删除的表
            onCreate(db);
            Iterator<String> iterator = tables.iterator();
            String table = null;
            while (iterator.hasNext()) {
                table =  iterator.next();
                db.execSQL("DROP TABLE IF EXISTS  " + table);

            }
            onCreate(db);

        }

        /**
         * sql脚本运行
         * 
         * @param db
         * @param reader
         * @throws IOException
         */
        public void executeSqlScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
            String line;
            StringBuilder sql = new StringBuilder();
            // Builds statements across lines: text accumulates until a line contains ';',
            // everything up to and including the first ';' runs as one statement, and the rest of
            // that line starts the next statement. For example, 'CREATE TABLE t(a);INSERT' runs
            // 'CREATE TABLE t(a);' and keeps 'INSERT' for the following lines.
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                    continue;
                }

                // 取出需要删除表
                if (TextUtils.isEmpty(line) || line.startsWith("=")) {
                    line = line.replaceAll("=", "");
                    tables.add(line);
                    continue;
                }

                logger.error("###### line : " + line);
                line = line.trim();
                
                int index = line.indexOf(';');
                if (index >= 0) {

                    String firstStr = line.substring(0, index + 1);
                    sql.append(firstStr).append('\n');
                    // Each statement's SQLException is caught on its own, so one bad statement
                    // does not stop the rest of the script.
                    try {
                        db.execSQL(sql.toString());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    sql = new StringBuilder();
                    
                    if (index < line.length()) {
                        String lastStr = line.substring(index+1);
                        if (!TextUtils.isEmpty(lastStr)) {
                            sql.append(lastStr);
                        }
                    }
                } else {
                	sql.append(line).append('\n');
                }
            }

            // Text left without a closing ';' at the end of the script still runs as a final
            // statement.
            if (sql.length() > 0) {
                try {
                    db.execSQL(sql.toString());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void dropTable(String tableName) throws SQLException {
        db.execSQL("DROP TABLE IF EXISTS  " + tableName);
    }

    @Override
    public DBControllerImpl open() throws SQLException {
        // Each open takes one extra reference on the shared database, and exactly one close must
        // balance it.
        db = DBHelper.getWritableDatabase();
        db.acquireReference();
        return this;
    }

    // 数据库各处共用，只放掉open取的引用，不关闭别处正在用的
    @Override
    public void close() {
        db.releaseReference();
    }

    @Override
    public long save(String tableName, ContentValues initialValues) {
        logger.d("--------------->saveTable:" + tableName);
        return db.insert(tableName, null, initialValues);
    }

    @Override
    public boolean update(String tableName, String whereClause, ContentValues args) {
        // Returns true when at least one row changed.
        return db.update(tableName, args, whereClause, null) > 0;
    }

    @Override
    public Cursor query(String tableName, String[] columns, String selection) {
        // A distinct query with no ordering or limit; selection is raw SQL with no bound
        // arguments.
        return db.query(true, tableName, columns, selection, null, null, null,
                null, null);
    }

    @Override
    public Cursor queryAll(String tableName, String[] columns) {
        return db.query(true, tableName, columns, null, null, null, null,
                null,null);
    }

    @Override
    public boolean delete(String tableName, String whereClause) {
        // A null where clause deletes every row and returns true if the table had any rows.
        return db.delete(tableName, whereClause, null) > 0;
    }

    @Override
    public void init(Context context, String dbName, int version, int dataScriptId) {
        logger.e("DBControllerImpl-----------> init");
        mContext = context;
        this.dataScriptId = dataScriptId;
        // Replaces the static helper for all instances; the database file is not opened until the
        // first open or query.
        DBHelper = new DatabaseHelper(context, dbName, null, version);
    }

    /**
     * ContentProvider
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // The table name is the URI path minus its leading '/', so a path of '/home_table'
        // addresses the table home_table.
        if (!AUTHORITY.equals(uri.getAuthority()))  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        open();
        int count = db.delete(uri.getPath().substring(1), where, whereArgs);
        close();
        // Observers registered on this URI, including cursors returned by query, are told that the
        // data changed.
        getContext().getContentResolver().notifyChange(uri, null);  
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
     // 校验路径  
        if (!AUTHORITY.equals(uri.getAuthority()))  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        
        open();
        save(uri.getPath().substring(1), initialValues);
        close();
        // 通知数据发生了改变  
        getContext().getContentResolver().notifyChange(uri, null);  
        // Returns the URI it was given; the row id from save is not used.
        return uri;
    }

    @Override
    public boolean onCreate() {
        logger.e("--------------provider oncreate-------");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        logger.e("--------------------provider query---------------");
        if (!AUTHORITY.equals(uri.getAuthority()))  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(uri.getPath().substring(1));
        // Reads through the static helper without calling open or close, so no reference is taken
        // or released.
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Cursor c = qb.query(db,
                          projection,
                          selection,
                          selectionArgs,
                          null,
                          null,
                          null);
        // 注册通知URI，数据改变时通知观察者
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        if (!AUTHORITY.equals(uri.getAuthority()))  
            throw new IllegalArgumentException("Unknown URI " + uri);  
        open();
        int count = db.update(uri.getPath().substring(1), values, where, whereArgs);
        close();
        getContext().getContentResolver().notifyChange(uri, null);  
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
