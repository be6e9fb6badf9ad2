/*
 * Gives process-wide access to the scpmv2.db helper, created lazily on the first getInstance
 * through a holder class. Each write opens the writable database and runs inside the shared
 * transaction utility. Results leave the lambda through one-element arrays. Queries skip the
 * transaction and hand the raw cursor to a CursorHolder.
 */
package com.samsung.scsp.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class ScpmDataBaseManager {
    private final ScpmDataBaseHelper dataBaseHelper;

    private ScpmDataBaseManager() {
        // ContextFactory must already hold the application context when getInstance is first
        // called, because the helper is built here.
        dataBaseHelper = new ScpmDataBaseHelper(ContextFactory.getApplicationContext());
    }

    public static ScpmDataBaseManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void bulkInsert(String table, List<ContentValues> list) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        UtilityFactory.get().transaction.accept(db, () -> {
            for (ContentValues values : list) {
                db.insert(table, null, values);
            }
        });
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // A one-element array lets the lambda set the count. If the lambda never assigns it, it
        // stays at the initial 0.
        int[] count = {0};
        UtilityFactory.get().transaction.accept(db, () -> {
            count[0] = db.delete(table, whereClause, whereArgs);
        });
        return count[0];
    }

    /**
     * A null where clause removes every row, but the table itself remains.
     */
    public void drop(String table) {
        delete(table, null, null);
    }

    public long insert(String table, ContentValues contentValues) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Starts at -1, the value SQLiteDatabase.insert returns on error.
        long[] value = { -1 };
        UtilityFactory.get().transaction.accept(db, () -> {
            value[0] = db.insert(table, null, contentValues);
        });
        return value[0];
    }

    public CursorHolder query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return new CursorHolder(cursor);
    }

    public int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        int[] value = {0};
        UtilityFactory.get().transaction.accept(db, () -> {
            value[0] = db.update(table, contentValues, whereClause, whereArgs);
        });
        return value[0];
    }

    private static class LazyHolder {
        private static final ScpmDataBaseManager INSTANCE = new ScpmDataBaseManager();
    }
}
