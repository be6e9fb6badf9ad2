/*
 * Wraps a Cursor that may be null and moves it to the first row when built; as a Closeable it can
 * be used in try-with-resources. Every getter looks the column up by name and returns the caller's
 * default when there is no cursor or no such column, while next moves on one row.
 */
package com.samsung.scsp.common;

import android.database.Cursor;

import java.io.Closeable;
import java.util.function.Predicate;

public class CursorHolder implements Closeable {
    public final Cursor cursor;

    public CursorHolder(Cursor cursor) {
        this.cursor = cursor;

        if (this.cursor != null) {
            // Being on the first row here lets callers read row one at once, then call next for
            // each row after it.
            this.cursor.moveToFirst();
        }
    }

    @Override
    public void close() {
        if (this.cursor != null) {
            this.cursor.close();
        }
    }

    public int getCount() {
        return this.cursor != null ? this.cursor.getCount() : 0;
    }

    public boolean next() {
        // Returns false past the last row or when there is no cursor, so it can end a do-while
        // loop that reads the first row before advancing.
        return this.cursor != null && this.cursor.moveToNext();
    }

    public String getString(String name, String defaultValue) {
        if (this.cursor != null) {
            int index = this.cursor.getColumnIndex(name);
            // getColumnIndex gives -1 for an unknown column, and that case falls through to the
            // default.
            if (index >= 0) {
                return this.cursor.getString(index);
            }
        }

        return defaultValue;
    }

    public int getInt(String name, int defaultValue) {
        if (this.cursor != null) {
            int index = this.cursor.getColumnIndex(name);
            if (index >= 0) {
                return this.cursor.getInt(index);
            }
        }

        return defaultValue;
    }

    public long getLong(String name, long defaultValue, Predicate<Long> predicate) {
        if (this.cursor != null) {
            int index = this.cursor.getColumnIndex(name);
            if (index >= 0) {
                long result = this.cursor.getLong(index);
                // The predicate screens the stored value: with a predicate v > 0, a stored 0
                // yields defaultValue, while a stored 7 is returned.
                return predicate.test(result) ? result : defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLong(String name, long defaultValue) {
        if (this.cursor != null) {
            int index = this.cursor.getColumnIndex(name);
            if (index >= 0) {
                return this.cursor.getLong(index);
            }
        }
        return defaultValue;
    }

    public double getDouble(String name, double defaultValue) {
        if (this.cursor != null) {
            int index = this.cursor.getColumnIndex(name);
            if (index >= 0) {
                return this.cursor.getDouble(index);
            }
        }
        return defaultValue;
    }

    public byte[] getBlob(String name, byte[] defaultValue) {
        if (this.cursor != null) {
            int index = this.cursor.getColumnIndex(name);
            if (index >= 0) {
                return this.cursor.getBlob(index);
            }
        }
        return defaultValue;
    }
}
