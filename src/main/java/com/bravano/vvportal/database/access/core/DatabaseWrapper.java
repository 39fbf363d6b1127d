/*
 * Passes statements and close straight to one android SQLiteDatabase, so a single close ends it
 * for every holder of the wrapper.
 */
package com.bravano.vvportal.database.access.core;

import android.database.sqlite.SQLiteDatabase;

/** Wraps the app's android SQLiteDatabase. */
public class DatabaseWrapper {

    private final SQLiteDatabase db;

    public DatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void close() {
        db.close();
    }
}
