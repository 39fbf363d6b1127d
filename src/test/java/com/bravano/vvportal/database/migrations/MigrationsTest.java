/*
 * Checks each migration two ways. First, createTable on an empty database must give the expected
 * column count and index names. Second, an old table taken through the add methods must end with
 * the same column names that createTable gives on the separate fresh.db, with its existing rows
 * filled in. setUp opens app.db and fresh.db and swaps the RxJava io scheduler for trampoline, so
 * work scheduled on io runs on the calling thread and the populateDefaultData tests can assert
 * right after the call. names and query read the first column of each row from a cursor, which
 * they then close.
 */
package com.bravano.vvportal.database.migrations;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravano.vvportal.database.access.core.DatabaseManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MigrationsTest {

    private static final String COLUMNS = "SELECT name FROM pragma_table_info(?)";
    /**
     * Returns the index names of the bound table in sqlite_master's order, so tests with two
     * indexes compare them as sets.
     */
    private static final String INDEXES = "SELECT name FROM sqlite_master WHERE type='index' AND tbl_name=?";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * db holds the table under test, while fresh gets createTable as the reference schema for the
     * upgrade tests.
     */
    private SQLiteDatabase db;
    private SQLiteDatabase fresh;

    @Before
    public void setUp() {
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("app.db"), null);
        fresh = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("fresh.db"), null);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Without this reset, the trampoline handler would stay in place for later tests in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    /** The first column of every row, read and closed. */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /**
     * With no args the varargs array is empty, which rawQuery accepts for SQL without
     * placeholders.
     */
    private static List<String> query(SQLiteDatabase db, String sql, String... args) {
        return names(db.rawQuery(sql, args));
    }

    @Test
    public void categoryCreateTable() {
        CategoryMigration.createTable(db);
        assertEquals(11, query(db, COLUMNS, "category_new").size());
        assertEquals(asList("tbl_category_new_id_ci_or"), query(db, INDEXES, "category_new"));
    }

    @Test
    public void categoryUpgrade() {
        CategoryMigration.createLegacyTable(db);
        db.execSQL("INSERT INTO category_new(category_id) VALUES (1),(2)");
        CategoryMigration.addCompanyAndAppColumns(db, 7, "'acme'", "'reader'");
        CategoryMigration.createTable(fresh);
        // Compares sets because ADD COLUMN appends at the end, so the upgraded column order can
        // differ from createTable's. Only names are compared, not types or defaults.
        assertEquals(new HashSet<>(query(fresh, COLUMNS, "category_new")), new HashSet<>(query(db, COLUMNS, "category_new")));
        // Both old rows get the passed company id and identifiers, with the quotes of 'acme' gone
        // because it went in as a literal. The app id, which is not passed in, comes out as
        // 1454548088.
        assertEquals(asList("7|acme|1454548088|reader", "7|acme|1454548088|reader"), query(db,
                "SELECT category_company_id||'|'||category_company_identifier||'|'||category_app_id||'|'||category_app_identifier FROM category_new"));
    }

    @Test
    public void categoryChildCreateTable() {
        CategoryChildMigration.createTable(db);
        assertEquals(12, query(db, COLUMNS, "category_child_new").size());
        assertEquals(asList("tbl_category_child_new_id_ci_pi_or"), query(db, INDEXES, "category_child_new"));
    }

    @Test
    public void categoryChildUpgrade() {
        CategoryChildMigration.createLegacyTable(db);
        db.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (1),(2)");
        CategoryChildMigration.addCompanyAndAppColumns(db, 7, "'acme'", "'reader'");
        CategoryChildMigration.createTable(fresh);
        assertEquals(new HashSet<>(query(fresh, COLUMNS, "category_child_new")), new HashSet<>(query(db, COLUMNS, "category_child_new")));
        assertEquals(asList("7|acme|1454548088|reader", "7|acme|1454548088|reader"), query(db,
                "SELECT category_child_company_id||'|'||category_child_company_identifier||'|'||category_child_app_id||'|'||category_child_app_identifier FROM category_child_new"));
    }

    @Test
    public void channelCreateTable() {
        ChannelMigration.createTable(db);
        assertEquals(32, query(db, COLUMNS, "channel").size());
        assertEquals(asList("tbl_channel_l_o_ci"), query(db, INDEXES, "channel"));
    }

    @Test
    public void channelCreateTableEncrypted() {
        net.sqlcipher.database.SQLiteDatabase encrypted = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("secure.db").getPath(), "secret", null);
        ChannelMigration.createTable(encrypted);
        ChannelMigration.createTable(fresh);
        // Both tables are built by createTable, so their column lists compare in order rather than
        // as sets.
        assertEquals(query(fresh, COLUMNS, "channel"), names(encrypted.rawQuery(COLUMNS, new String[]{"channel"})));
        assertEquals(asList("tbl_channel_l_o_ci"), names(encrypted.rawQuery(INDEXES, new String[]{"channel"})));
    }

    @Test
    public void channelUpgrade() {
        // The old channel layout has 9 columns, and the six add calls below must bring it to
        // createTable's 32.
        db.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT '',channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')");
        db.execSQL("INSERT INTO channel(channel_id) VALUES (1),(2)");
        // ChannelMigration takes app identifier, company identifier and company id, which is the
        // reverse of the category order.
        ChannelMigration.addCompanyAndAppColumns(db, "'reader'", "'acme'", 7);
        ChannelMigration.addPageLineCountColumn(db);
        ChannelMigration.addPageDisplayColumns(db);
        ChannelMigration.addPicturePositionColumn(db);
        ChannelMigration.addSplitAndNameColumns(db);
        ChannelMigration.addInsideSplitAndViewColumns(db);
        ChannelMigration.createTable(fresh);
        assertEquals(new HashSet<>(query(fresh, COLUMNS, "channel")), new HashSet<>(query(db, COLUMNS, "channel")));
        // Channel's company id column is channel_company, without the _id suffix that the category
        // tables use.
        assertEquals(asList("7|acme|1454548088|reader", "7|acme|1454548088|reader"), query(db,
                "SELECT channel_company||'|'||channel_company_identifier||'|'||channel_app_id||'|'||channel_app_identifier FROM channel"));
    }

    @Test
    public void relWebUrlSeriesCreateTable() {
        RelWebUrlSeriesMigration.createTable(db);
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES (1)");
        assertEquals(7, query(db, COLUMNS, "rel_web_url_series").size());
        // Only web_url_id was given, so app_id shows the default that createTable gives that
        // column.
        assertEquals(asList("1454548088"), query(db, "SELECT app_id FROM rel_web_url_series"));
        assertEquals(asList("tbl_rel_web_url_series_id_ty_or_st_si"), query(db, INDEXES, "rel_web_url_series"));
    }

    @Test
    public void relWebUrlSeriesUpgrade() {
        RelWebUrlSeriesMigration.createLegacyTable(db);
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES (1),(2)");
        RelWebUrlSeriesMigration.addAppIdAndSecondaryStatusColumns(db);
        RelWebUrlSeriesMigration.createTable(fresh);
        assertEquals(new HashSet<>(query(fresh, COLUMNS, "rel_web_url_series")), new HashSet<>(query(db, COLUMNS, "rel_web_url_series")));
        // Upgraded rows get the same app_id value that a new row gets from createTable's default.
        assertEquals(asList("1454548088", "1454548088"), query(db, "SELECT app_id FROM rel_web_url_series"));
    }

    @Test
    public void seriesCreateTable() {
        SeriesMigration.createTable(db);
        assertEquals(21, query(db, COLUMNS, "series").size());
        assertEquals(new HashSet<>(asList("tbl_series_si", "tbl_series_pi")), new HashSet<>(query(db, INDEXES, "series")));
    }

    /**
     * Shared by seriesUpgrade and errorPaths, this builds the 15-column old series layout with two
     * rows.
     */
    private void createOldSeriesTable() {
        db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT '',series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT '',series_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT '',series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0,series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0,series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT '',series_thumb TEXT DEFAULT '',update_time INTEGER DEFAULT 0)");
        db.execSQL("INSERT INTO series(series_id) VALUES (1),(2)");
    }

    @Test
    public void seriesUpgrade() {
        createOldSeriesTable();
        SeriesMigration.addValidPeriodColumn(db);
        SeriesMigration.addSecondaryStatusColumn(db);
        SeriesMigration.addIntroAndPageIdColumns(db);
        SeriesMigration.createPageIdIndex(db);
        SeriesMigration.addShortNameColumn(db);
        SeriesMigration.addAppIdColumn(db);
        SeriesMigration.createTable(fresh);
        assertEquals(new HashSet<>(query(fresh, COLUMNS, "series")), new HashSet<>(query(db, COLUMNS, "series")));
        // Unlike createTable, the upgrade path leaves tbl_series_pi as the only index;
        // tbl_series_si is never made.
        assertEquals(asList("tbl_series_pi"), query(db, INDEXES, "series"));
        assertEquals(asList("1454548088", "1454548088"), query(db, "SELECT series_app_id FROM series"));
    }

    @Test
    public void seriesChannelNameCreateTable() {
        SeriesChannelNameMigration.createTable(db);
        // Compares a list, not a set, because the three columns must come in this declared order.
        assertEquals(asList("page_id", "target_app_id", "name_text"), query(db, COLUMNS, "series_channel_name"));
        assertEquals(asList("tbl_series_channel_name_pi_tai"), query(db, INDEXES, "series_channel_name"));
    }

    /** The app's helper: a database holding the channel table, and series_channel_name if asked. */
    private SQLiteOpenHelper helper(boolean withNames) {
        // onCreate runs once, on the first getWritableDatabase of helper.db at version 1, so
        // onUpgrade is never reached.
        return new SQLiteOpenHelper(context, "helper.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                ChannelMigration.createTable(database);
                // These two rows are what populateDefaultData copies into series_channel_name, as
                // pages 1 and 2.
                database.execSQL("INSERT INTO channel(channel_id,channel_name) VALUES (1,'News'),(2,'Sport')");
                if (withNames) {
                    SeriesChannelNameMigration.createTable(database);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    @Test
    public void populateDefaultDataFillsNamesAndReleasesDatabase() {
        SQLiteOpenHelper helper = helper(true);
        // Keeps the connection so the test can see it closed later: the helper hands this same
        // open connection to DatabaseManager, so the manager's close at count zero closes it.
        SQLiteDatabase database = helper.getWritableDatabase();
        DatabaseManager.initializeInstance(helper);
        SeriesChannelNameMigration.populateDefaultData();
        // A closed connection means populateDefaultData's open and close were balanced and the
        // count reached zero.
        assertFalse(database.isOpen());
        // getReadableDatabase reopens the closed helper. The rows are 1 News and 2 Sport, each
        // carrying app id 1454548088.
        assertEquals(asList("1|1454548088|News", "2|1454548088|Sport"), query(helper.getReadableDatabase(),
                "SELECT page_id||'|'||target_app_id||'|'||name_text FROM series_channel_name ORDER BY page_id"));
    }

    @Test
    public void errorPaths() {
        RelWebUrlSeriesMigration.createLegacyTable(db);
        RelWebUrlSeriesMigration.addAppIdAndSecondaryStatusColumns(db);
        // A second run on the already upgraded table throws, because it adds columns that already
        // exist.
        assertThrows(SQLiteException.class, () -> RelWebUrlSeriesMigration.addAppIdAndSecondaryStatusColumns(db));

        createOldSeriesTable();
        // createPageIdIndex throws on the old series table when addIntroAndPageIdColumns has not
        // run.
        assertThrows(SQLiteException.class, () -> SeriesMigration.createPageIdIndex(db));

        CategoryMigration.createLegacyTable(db);
        // createTable does not accept an existing category_new, and the old one is already there.
        assertThrows(SQLiteException.class, () -> CategoryMigration.createTable(db));
    }

    @Test
    public void populateDefaultDataReportsFailureAndReleasesDatabase() {
        // Without series_channel_name, the default INSERT has no table to write to.
        SQLiteOpenHelper helper = helper(false);
        SQLiteDatabase database = helper.getWritableDatabase();
        DatabaseManager.initializeInstance(helper);
        SeriesChannelNameMigration.populateDefaultData();
        // The database is still released when the insert fails.
        assertFalse(database.isOpen());
        // The failure is not thrown out of populateDefaultData, or the test would stop at that
        // call. It shows only as an error log carrying an SQLiteException.
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.throwable instanceof SQLiteException));
    }
}
