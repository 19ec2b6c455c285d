/*
 * Defines the app's local SQLite schema. It opens one database file at version 1 and, when that
 * file is first created, builds three tables: device aliases keyed by eid, upper and lower limit
 * pairs for each child id, and stored user entries.
 */
package com.obtarex.zhanchuang.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // A null cursor factory selects the default cursor. Version 1 is the schema version, and
        // raising it sends existing installs through onUpgrade instead of onCreate.
        super(context, "ZCControl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS facilityalias(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "eid VARCHAR, " +
                "alias VARCHAR, " +
                "type VARCHAR, " +
                "cps VARCHAR ," +
                "cpsType VARCHAR)");

        // chlidEid is UNIQUE, so inserting a second row with the same child id breaks the
        // constraint, which keeps one limit row per child.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS upperAndLower(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "chlidEid VARCHAR UNIQUE, " +
                "cCeiling INTEGER, " +
                "cFloor INTEGER, " +
                "wCeiling INTEGER, " +
                "wFloor INTEGER)");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS user(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "username VARCHAR, " +
                "password VARCHAR, " +
                "status VARCHAR, " +
                "path VARCHAR ," +
                "note VARCHAR)");
    }

    /**
     * onUpgrade is empty, so a version bump leaves existing tables unchanged, and the IF NOT
     * EXISTS statements in onCreate run only for a newly created file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
