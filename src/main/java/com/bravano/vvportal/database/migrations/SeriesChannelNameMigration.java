/*
 * Creates the series_channel_name table, indexed on page_id then target_app_id. It also starts a
 * background insert of default data through DefaultDataInserter for app id 1454548088. The insert
 * borrows a connection from DatabaseManager and hands it back when done.
 */
package com.bravano.vvportal.database.migrations;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.access.core.DatabaseManager;
import com.bravano.vvportal.database.access.core.DatabaseWrapper;
import com.bravano.vvportal.logs.ErrorReporter;
import com.bravano.vvportal.setup.DefaultDataInserter;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(page_id INTEGER DEFAULT 0,target_app_id INTEGER DEFAULT 0,name_text TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)");
    }

    // Inserts the default data in the background, always releasing the database afterwards
    @SuppressLint("CheckResult")
    public static void populateDefaultData() {
        // The work runs on the io scheduler, and the caller returns at once. Insert failures are
        // caught and reported inside. A failure from openDatabase happens before the try, so
        // Completable.create routes it to the subscribe error handler, which reports it as well.
        Completable.create(emitter -> {
            DatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
            try {
                DefaultDataInserter.insertDefaultData(db, 1454548088);
            } catch (Exception e) {
                ErrorReporter.report(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorReporter::report);
    }
}
