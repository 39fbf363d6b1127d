/*
 * Counts users of one shared DatabaseWrapper. initializeInstance must run before getInstance
 * returns anything but null, and each openDatabase needs one matching closeDatabase so that the
 * count gets back to zero.
 */
package com.bravano.vvportal.database.access.core;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's shared, counted access to its one database. The first openDatabase opens it, and
 * closeDatabase closes it once the last caller has released it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private int openCount;
    private DatabaseWrapper database;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized DatabaseWrapper openDatabase() {
        // Only the open that finds the count at zero builds a wrapper: a count of 0 becomes 1 and
        // opens the database, while 1 becomes 2 and reuses it.
        if (openCount++ == 0) {
            database = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            database.close();
        }
    }
}
