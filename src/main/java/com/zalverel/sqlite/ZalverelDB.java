/*
 * Keeps one SQLiteOpenHelper per process over the file zalverel.db at version 1, whose cache table
 * maps a unique name to a text value; clearDB deletes every row but keeps the table.
 */
package com.zalverel.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the site's content cached under a name.
 */
public class ZalverelDB extends SQLiteOpenHelper {

    public static final String TABLE_CACHE = "cache";
    private static ZalverelDB instance;

    private ZalverelDB(Context context) {
        super(context, "zalverel.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot make two helpers; the application context is kept so
     * that the single instance never holds an Activity.
     */
    public static synchronized ZalverelDB getInstance(Context context) {
        if (instance == null) {
            instance = new ZalverelDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so a plain insert of a name that is already present fails.
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearDB() {
        getWritableDatabase().delete(TABLE_CACHE, null, null);
    }
}
