package com.samsung.android.scpm.database;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row; a column the cursor lacks gives the default.
 */
public class CursorUtil {
    /**
     * These read the current row, so the caller must have moved the cursor onto one first.
     */
    public static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a missing column. A present column holding null is returned
        // as the cursor reads it, not as the default.
        return index >= 0 ? cursor.getString(index) : defaultValue;
    }

    public static int getInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getInt(index) : defaultValue;
    }

    public static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getLong(index) : defaultValue;
    }
}
