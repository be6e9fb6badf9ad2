/*
 * Serves a content provider under the authority "com.samsung.android.sm.policy", backed by
 * DatabaseHelper. It exposes the policy_settings and policy_list tables, plus one table per policy
 * reached through policy_item/{name}. Each operation opens the database through the shared helper,
 * maps the URI to a code with the static matcher, and picks the table from that code; a full disk
 * is reported to Telemetry and gives null or 0. Writes are accepted only from a null caller or
 * from the provider's own package name. On SDK levels above Q, reads require verifyPackageName to
 * accept the caller. Changes notify observers of the URI unless the ignore_notify query flag is
 * set, which bulkInsert uses to send one notification per batch.
 */
package com.samsung.android.scpm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.telemetry.Telemetry;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.List;

public class ScpmProvider extends ContentProvider {

    String TAG = "ScpmProvider";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DatabaseHelper dbHelper;

    static {
        // Codes 1 and 2 name fixed tables; code 3 names the policy table given by the second path
        // segment; code 4 reads that same table, filtered by the category in the last segment.
        uriMatcher.addURI("com.samsung.android.sm.policy", "policy_settings", 1);

        uriMatcher.addURI("com.samsung.android.sm.policy", "policy_list", 2);
        uriMatcher.addURI("com.samsung.android.sm.policy", "policy_item/*", 3);
        uriMatcher.addURI("com.samsung.android.sm.policy", "policy_item/*/category/*", 4);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened when an operation first asks for a
        // readable or writable database.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        ScpmLog.logInfo(TAG, "query: start - " + uri + ", " + selection + ", " + getCallingPackage());
        SQLiteDatabase db;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteFullException e) {
            ScpmLog.logErrorWithThrowable(TAG, "query: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_DEVICE_STORAGE_FULL, e));
            return null;
        }

        // The caller check on reads applies only above Q; on Q and below, any caller may read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (verifyPackageName(db, getCallingPackage()) == null) {
                ScpmLog.logDebug(TAG, "verifyPackageName: failed on " + getCallingPackage());
                return null;
            }
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        int code = uriMatcher.match(uri);

        try {
            switch (code) {
                case 1: // policy_settings
                    qb.setTables("policy_settings");
                    break;
                case 2: // policy_list
                    qb.setTables("policy_list");
                    break;
                case 4: // policy_item/*/category/*
                    // sqlEscapeString wraps the segment in single quotes and doubles any quote
                    // inside it. Example: for policy_item/wifi/category/blocked with caller
                    // selection "item=?", the result is category='blocked' AND ( item=? ).
                    String categorySelection = "category=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                    if (!StringUtil.isEmpty(selection)) {
                        categorySelection = categorySelection + " AND ( " + selection + " ) ";
                    }
                    // No break: case 4 falls into case 3, so both read the same policy table, and
                    // case 4 adds the category filter.
                    selection = categorySelection;
                case 3: // policy_item/*
                    qb.setTables(getTableName(db, uri));
                    break;
                default:
                    throw new IllegalArgumentException("query: Unsupported URI " + uri);
            }
            Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null) {
                // Lets the cursor's holders observe the notifyChange calls that insert, update and
                // delete send for this URI.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;

        } catch (Exception ex) {
            ScpmLog.logError(TAG, "query: failed. ");
        }
        return null;
    }

    /**
     * Returns the caller's name when SCPMPolicyList has a row whose data2 equals it, and the
     * provider's own package when the caller is null or is that package. Otherwise it returns
     * null, including when the query throws; query treats null as a rejection.
     */
    private String verifyPackageName(SQLiteDatabase db, String pkgName) {
        ScpmLog.logDebug(TAG, "verifyPackageName: " + pkgName);
        if (pkgName != null && !"com.samsung.android.sm.policy".equals(pkgName)) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("SCPMPolicyList");
            String[] COL_LIST= {"item", "category", "data1", "data2", "data3", "data4"};
            String[] SELECTION_ARGS = {pkgName};
            String SELECTION = "data2" + "=?";

            String result = null;
            // Only the row count is used; try-with-resources closes the cursor.
            try(Cursor c = qb.query(db, COL_LIST, SELECTION, SELECTION_ARGS, null, null, null)) {
                if (c.getCount() > 0) {
                    result = pkgName;
                    ScpmLog.logDebug(TAG, "caller: " + pkgName + " is found.");
                }
            } catch (IllegalStateException e) {
                ScpmLog.logDebug(TAG, "query: failed due to IllegalStateException");
            } catch (Exception e) {
                ScpmLog.logDebug(TAG, "query: failed due to Exception");
            }
            return result;
        } else {
            return "com.samsung.android.sm.policy";
        }
    }

    /**
     * Reads a flag from the raw encoded query. A missing query or name gives the default, "=0" or
     * "=false" (any case) right after the name gives false, and anything else gives true. Example:
     * "ignore_notify=true" finds the name at 0 and moves the index to 13, where neither pattern
     * matches, so it returns true; "ignore_notify=FALSE" returns false.
     */
    private boolean getBooleanQueryParam(Uri uri, String param, boolean defaultValue) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return defaultValue;
        }

        int index = query.indexOf(param);
        if (index == -1) {
            return defaultValue;
        }

        index += param.length();

        return !matchesParamAt(query, index, "=0", false) && !matchesParamAt(query, index, "=false", true);
    }

    /**
     * A match counts only if the pattern ends the query or is followed by '&', so "=0" does not
     * match "=01".
     */
    private boolean matchesParamAt(String query, int index, String pattern, boolean ignoreCase) {
        int len = pattern.length();
        return query.regionMatches(ignoreCase, index, pattern, 0, len) && (query.length() == index + len || query.charAt(index + len) == '&');
    }

    /**
     * Codes 1 to 3 report directory types and code 4 an item type; an unknown URI throws instead
     * of returning null.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/PolicySettings";
            case 2:
            case 3:
                return "vnd.android.cursor.dir/PolicyLists";
            case 4:
                return "vnd.android.cursor.item/PolicyList";
        }
        throw new IllegalArgumentException("getType: Unsupported URI : " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The write check passes for a null caller or the provider's own package; any other caller
        // gets null before the database is opened.
        String packageName = getCallingPackage();
        ScpmLog.logDebug(TAG, "insert: start - " + uri + ", caller : " + packageName);

        //Verify caller is SCPM client
        if (packageName != null && !"com.samsung.android.sm.policy".equals(packageName)) {
            ScpmLog.logError(TAG, "insert: failed. Only SCPM Client allowed to insert local db, hence close operation");
            return  null;
        }

        int code = uriMatcher.match(uri);
        long rowId = -1;

        // bulkInsert sets this to true, so each row it inserts skips its own notification.
        boolean ignoreNotify = getBooleanQueryParam(uri, "ignore_notify", false);

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteFullException e) {
            ScpmLog.logErrorWithThrowable(TAG, "insert: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_DEVICE_STORAGE_FULL, e));
            return null;
        }

        try {
            switch (code) {
                case 1:
                    rowId = db.insert("policy_settings", null, values);
                    break;
                case 2:
                    rowId = db.insert("policy_list", null, values);
                    break;
                case 3:
                    String tableName = getTableName(db, uri);
                    // Creating the table before inserting means the first row written for a new
                    // policy makes its table; code 4 URIs are not accepted for insert.
                    dbHelper.createPolicyTable(db, tableName);
                    rowId = db.insert(tableName, null, values);
                    break;
                default:
                    throw new IllegalArgumentException("insert: Unsupported URI " + uri);
            }
        } catch (Exception e) {
            ScpmLog.logErrorWithThrowable(TAG, "insert: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, e));
        }

        // rowId stays -1 when the switch throws, and db.insert also returns -1 on failure; either
        // way the result is null and nothing is notified.
        if (rowId < 0) {
            return null;
        }

        // Appends the new id as a path segment, e.g. .../policy_list with id 7 gives
        // .../policy_list/7; observers are notified on the collection URI, not this one.
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        if (!ignoreNotify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        String caller = getCallingPackage();
        ScpmLog.logDebug(TAG, "insert: finish - " + uri + ", caller : " + caller);
        return rowUri;
    }

    /**
     * Passes every row through insert inside one transaction, so each row also gets insert's
     * caller check. Rows are inserted with per-row notification switched off, and one notification
     * for the original URI follows the loop. Returns how many rows insert accepted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String caller = getCallingPackage();
        ScpmLog.logInfo(TAG, "bulkInsert: start - " + uri + ", caller : " + caller);
        int insertedCount = 0;
        int counted = 0;

        Uri bulkUri = uri.buildUpon().appendQueryParameter("ignore_notify", "true").build();

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteFullException e) {
            ScpmLog.logErrorWithThrowable(TAG, "bulkInsert: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_DEVICE_STORAGE_FULL, e));
            return 0;
        }

        try {
            // insert takes its database from the same helper, so its writes join this transaction.
            // A failing row is caught inside insert and returns null, so the loop goes on and the
            // remaining rows still commit.
            db.beginTransaction();
            for (ContentValues cv : values) {
                counted++;
                if (insert(bulkUri, cv) != null) {
                    insertedCount++;
                }
            }
            db.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception ex) {
            ScpmLog.logErrorWithThrowable(TAG, "bulkInsert: failed.", ex);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, ex));
        } finally {
            // The transaction is committed only if setTransactionSuccessful ran; if the loop
            // throws, the rows written so far are rolled back.
            db.endTransaction();
        }

        // A shortfall is sent to Telemetry as FAIL_POLICY; for example, 10 values with 8 inserted
        // still return 8.
        if (counted != insertedCount) {
            String msg = "bulkInsert count error - counted: " + counted
                    + ", Inserted: " + insertedCount
                    + " at " + uri;
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_POLICY, msg));
        }

        ScpmLog.logInfo(TAG, "bulkInsert: finish - counted: " + counted +
                " inserted: " + insertedCount + ", " +
                uri + ", caller : " + caller);
        return insertedCount;
    }

    /**
     * Uses the same caller check and table choice as insert. Observers are notified after the
     * attempt unless ignore_notify is set.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String caller = getCallingPackage();
        ScpmLog.logInfo(TAG, "update: start - " + uri + ", " + caller);

        //Verify caller is SCPM client
        if (caller != null && !"com.samsung.android.sm.policy".equals(caller)) {
            ScpmLog.logError(TAG, "update: failed. Only SCPM Client allowed to update local db, hence close operation");
            return 0;
        }

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteFullException e) {
            ScpmLog.logErrorWithThrowable(TAG, "update: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_DEVICE_STORAGE_FULL, e));
            return 0;
        }

        boolean ignoreNotify = getBooleanQueryParam(uri, "ignore_notify", false);

        // A failure inside the switch returns -1, while a rejected caller or a full disk returns
        // 0.
        int count = -1;
        int code = uriMatcher.match(uri);
        try {
            switch (code) {
                case 1:
                    count = db.update("policy_settings", values, selection, selectionArgs);
                    break;
                case 2:
                    count = db.update("policy_list", values, selection, selectionArgs);
                    break;
                // Code 4 URIs fall to the default branch here and in delete, so they are rejected.
                case 3:
                    count = db.update(getTableName(db, uri), values, selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("update: Unsupported URI " + uri);
            }
        } catch (Exception e) {
            ScpmLog.logErrorWithThrowable(TAG, "update: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, e));
        }

        if (!ignoreNotify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        ScpmLog.logInfo(TAG, "update: finish - " + count + ", " + uri + ", " + getCallingPackage());
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String caller = getCallingPackage();
        ScpmLog.logInfo(TAG, "delete: start - " + uri + ", " + caller);

        //Verify caller is SCPM client
        if (caller != null && !"com.samsung.android.sm.policy".equals(caller)) {
            ScpmLog.logError(TAG, "delete: failed. Only SCPM Client allowed to delete local db, hence close operation");
            return 0;
        }

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteFullException e) {
            ScpmLog.logErrorWithThrowable(TAG, "delete: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_DEVICE_STORAGE_FULL, e));
            return 0;
        }

        // count starts at 0, so a failed delete returns 0 just like one that matched no rows, and
        // notification happens only when rows were removed.
        int count = 0;

        int code = uriMatcher.match(uri);
        try {
            switch (code) {
                case 1:
                    count = db.delete("policy_settings", selection, selectionArgs);
                    break;
                case 2:
                    count = db.delete("policy_list", selection, selectionArgs);
                    break;
                case 3:
                    count = db.delete(getTableName(db, uri), selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("delete: Unsupported URI " + uri);
            }
        } catch (Exception ignored) {
            ScpmLog.logError(TAG, "delete: failed.");
        }

        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        ScpmLog.logInfo(TAG, "delete: finish - " + count + ", " + uri + ", " + getCallingPackage());
        return count;
    }

    /**
     * Segment 1 is the policy name for both policy_item/{name} and
     * policy_item/{name}/category/{c}. It is wrapped in double quotes with inner quotes doubled,
     * e.g. ab"c becomes "ab""c", and this quoted form is what createPolicyTable receives.
     */
    private String getTableName(SQLiteDatabase db, Uri uri) {

        List<String> pathSegments = uri.getPathSegments(); // ... /policy_item/{policyName}
        String table = pathSegments.get(1);

        ScpmLog.logInfo(TAG, "getTable: " + table);
        return "\"" + table.replace("\"", "\"\"") + "\"";
    }
}
