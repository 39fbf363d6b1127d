/*
 * Runs the migrations end to end and prints schemas and rows instead of asserting anything. app.db
 * is built by the helper's onCreate, old.db starts from old layouts and goes through every add
 * method, and the encrypted secure.db gets the channel table. Unlike MigrationsTest, this run
 * replaces no RxJava scheduler, so it polls for the default names. print reads each database
 * through a query function, and rows turns each cursor into lines and closes it.
 */
package com.bravano.vvportal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.access.core.DatabaseManager;
import com.bravano.vvportal.database.migrations.*;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BiFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the app's part: creates, upgrades and fills databases through the migrations, then prints them. */
@RunWith(RobolectricTestRunner.class)
public class MigrationExample {

    @Test
    public void run() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();

        // 1. A new install: the app's helper creates every table.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "app.db", null, 1) {
            // The version is 1, and onCreate runs only when getWritableDatabase meets a database
            // that has no version yet, so the empty onUpgrade is never reached here.
            @Override
            public void onCreate(SQLiteDatabase db) {
                CategoryMigration.createTable(db);
                CategoryChildMigration.createTable(db);
                ChannelMigration.createTable(db);
                RelWebUrlSeriesMigration.createTable(db);
                SeriesMigration.createTable(db);
                SeriesChannelNameMigration.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // This first getWritableDatabase triggers onCreate, so the channel table exists by now.
        // Its two rows are what the default names are later copied from.
        helper.getWritableDatabase().execSQL("INSERT INTO channel(channel_id,channel_name) VALUES (1,'News'),(2,'Sport')");
        // 2. An upgrade: the old tables, a row or two each, then every add method.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
        CategoryMigration.createLegacyTable(old);
        CategoryChildMigration.createLegacyTable(old);
        RelWebUrlSeriesMigration.createLegacyTable(old);
        // The old channel and series layouts are spelled out here as SQL; they are the same
        // layouts that MigrationsTest upgrades.
        old.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT '',channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')");
        old.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT '',series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT '',series_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT '',series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0,series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0,series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT '',series_thumb TEXT DEFAULT '',update_time INTEGER DEFAULT 0)");
        // Inserts one all-defaults row per old table, so each add method has an existing row to
        // fill; the printed rows later show what each column got.
        for (String table : new String[]{"category_new", "category_child_new", "channel", "rel_web_url_series", "series"}) {
            old.execSQL("INSERT INTO " + table + " DEFAULT VALUES");
        }
        // The text values are passed as SQL literals with their quotes: the tests read back acme
        // and reader without them.
        CategoryMigration.addCompanyAndAppColumns(old, 7, "'acme'", "'reader'");
        CategoryChildMigration.addCompanyAndAppColumns(old, 7, "'acme'", "'reader'");
        // Channels take the same values in the other order: app identifier, then company
        // identifier, then company id.
        ChannelMigration.addCompanyAndAppColumns(old, "'reader'", "'acme'", 7);
        ChannelMigration.addPageLineCountColumn(old);
        ChannelMigration.addPageDisplayColumns(old);
        ChannelMigration.addPicturePositionColumn(old);
        ChannelMigration.addSplitAndNameColumns(old);
        ChannelMigration.addInsideSplitAndViewColumns(old);
        RelWebUrlSeriesMigration.addAppIdAndSecondaryStatusColumns(old);
        SeriesMigration.addValidPeriodColumn(old);
        SeriesMigration.addSecondaryStatusColumn(old);
        SeriesMigration.addIntroAndPageIdColumns(old);
        // This must follow addIntroAndPageIdColumns, because on the bare old series table it
        // throws SQLiteException, as MigrationsTest.errorPaths checks.
        SeriesMigration.createPageIdIndex(old);
        SeriesMigration.addShortNameColumn(old);
        SeriesMigration.addAppIdColumn(old);
        // 3. An encrypted database gets the channel table.
        net.sqlcipher.database.SQLiteDatabase secure = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("secure.db").getPath(), "secret", null);
        ChannelMigration.createTable(secure);
        // 4. The default data, written in the background; poll until it is there.
        DatabaseManager.initializeInstance(helper);
        SeriesChannelNameMigration.populateDefaultData();
        // Opens a read-only connection of its own, because the helper's connection is closed once
        // the default data has been written.
        SQLiteDatabase app = SQLiteDatabase.openDatabase(context.getDatabasePath("app.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Polls at most 50 times, 100 ms apart, so about 5 seconds. If the table never fills, the
        // run carries on and prints no rows.
        for (int i = 0; i < 50 && rows(app.rawQuery("SELECT * FROM series_channel_name", null)).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // 5. What each database holds.
        print("app.db", app::rawQuery, "series_channel_name");
        // A method reference fits the BiFunction because rawQuery(String, String[]) returns a
        // Cursor; the SQLCipher database is read the same way.
        print("old.db", old::rawQuery, "category_new", "category_child_new", "channel", "rel_web_url_series", "series");
        print("secure.db", secure::rawQuery);
        secure.close();
        app.close();
        old.close();
    }

    private static void print(String name, BiFunction<String, String[], Cursor> query, String... tablesWithRows) {
        System.out.println("== " + name);
        // The LIKE filter hides android_metadata, the table that android databases keep for their
        // locale.
        for (String table : rows(query.apply("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'android%'", null))) {
            // group_concat is an aggregate, so it always yields exactly one row and get(0) exists.
            // It prints a line such as channel(channel_id, channel_name, ...).
            System.out.println(table + "(" + rows(query.apply("SELECT group_concat(name, ', ') FROM pragma_table_info(?)", new String[]{table})).get(0) + ")");
        }
        for (String table : tablesWithRows) {
            System.out.println("-- rows of " + table + "\n" + String.join("\n", rows(query.apply("SELECT * FROM " + table, null))));
        }
    }

    /** Each row of the cursor as one line, its values joined by " | ". */
    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        // Closing the cursor here, even when a read throws, releases every query that print makes.
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                StringJoiner row = new StringJoiner(" | ");
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
