/*
 * Keeps one DataBaseManager per process around a single DBHelper, and every public method
 * synchronizes on it. A list is stored one value per row in a table that the write creates, with
 * an autoincrement _id that keeps insertion order, and reads return the values in that order. Raw
 * queries and updates are passed straight to the database.
 */
package com.obtarex.zhanchuang.tools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库（DBHelper的ZCControl.db）的读写。
 * 列表数据存在以参数命名的表里，一行一个值；表名可能以数字开头，所以在SQL里加引号。
 */
public class DataBaseManager {

    private static DataBaseManager instance;

    private final DBHelper helper;

    private DataBaseManager(Context context) {
        // The application context is kept so the process-wide singleton never holds on to an
        // Activity.
        helper = new DBHelper(context.getApplicationContext());
    }

    public static synchronized DataBaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseManager(context);
        }
        return instance;
    }

    /**
     * Wraps a table or column name in double quotes and doubles any inner quote, so 12"a becomes
     * "12""a" and SQL reads it as one identifier.
     */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * 读出表中某列的全部值；表不存在时返回null。
     */
    public synchronized List<String> dataBase2ArrayList(String table, String column) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table name is bound here as an argument, unquoted, because sqlite_master stores the
        // bare name.
        Cursor exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        boolean found = exists.moveToFirst();
        exists.close();
        if (!found) {
            // Null means the table is missing; a table that exists but has no rows gives an empty
            // list.
            return null;
        }
        List<String> values = new ArrayList<>();
        // Ordering by _id returns the values in the order arrayList2DataBase inserted them.
        Cursor cursor = db.query(quote(table), new String[]{quote(column)}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /**
     * 用values替换表中某列的全部值，表不存在时先建表。
     */
    public synchronized void arrayList2DataBase(String table, String column, List<String> values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Create, delete and inserts run in one transaction, so a failure midway rolls back and
        // the previous list stays intact.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table)
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + quote(column) + " VARCHAR)");
            db.delete(quote(table), null, null);
            for (String value : values) {
                ContentValues row = new ContentValues();
                row.put(column, value);
                db.insert(quote(table), null, row);
            }
            // Without this mark, endTransaction rolls back every change made above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized Cursor queryData2Cursor(String sql, String[] selectionArgs) {
        // The caller owns the returned cursor and must close it.
        return helper.getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    public synchronized int updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public synchronized void close() {
        helper.close();
    }
}
