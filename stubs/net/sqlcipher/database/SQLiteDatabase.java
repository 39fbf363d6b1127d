/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, whose served package carries
 * only Android native libraries and so can't run on the JVM. It runs statements on a plain
 * android SQLiteDatabase: nothing is encrypted and the password is not used.
 */
package net.sqlcipher.database;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The factory is ignored here, whereas SQLCipher's method passes it on to build the database's
     * cursors.
     */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public android.database.Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public void close() {
        db.close();
    }
}
