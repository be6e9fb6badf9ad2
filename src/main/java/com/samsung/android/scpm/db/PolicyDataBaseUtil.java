/*
 * Static helpers over content URIs of one authority, each going through the given Context's
 * ContentResolver. The "sync" row of policy_settings holds a period in hours and a last sync time:
 * isTimeToSync compares them with the clock, and updateLastSyncTime refreshes the time.
 * policy_list maps policy names to numeric version strings; getPolicyVersionMap reads them and
 * savePolicyIfNewer compares against them. Each policy's rows live at policy_item/<name>, and
 * insertPolicyItems replaces them all. Failures that must stop a caller throw PolicyException with
 * FAIL_POLICY; the deletes, bulk insert and broadcasts report nothing.
 */
package com.samsung.android.scpm.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.model.FieldArray;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The policy sync's reads and writes of the app's own provider (db/ScpmProvider): the sync row of
 * policy_settings, the names and versions of policy_list and the rows of each policy_item table.
 */
public class PolicyDataBaseUtil {
    private static final String TAG = "PolicyDataBaseUtil";

    private static final Uri SETTINGS_URI = Uri.parse("content://com.samsung.android.sm.policy/policy_settings");
    private static final Uri LIST_URI = Uri.parse("content://com.samsung.android.sm.policy/policy_list");
    /**
     * The policy name is appended after the trailing slash to form one item table's URI.
     */
    private static final String ITEM_URI = "content://com.samsung.android.sm.policy/policy_item/";
    private static final String POLICY_LIST_NAME = "SCPMPolicyList";
    /**
     * This order must match the fields array in insertPolicyItems, and logNewPolicyItems reads
     * index 0 as item and 1 as category.
     */
    private static final String[] ITEM_COLUMNS = {"item", "category", "data1", "data2", "data3", "data4", "data5"};

    /**
     * True when no sync was stored yet, or when the stored period (hours) has passed since the last
     * sync.
     */
    public static boolean isTimeToSync(Context context) {
        // try-with-resources accepts a null cursor and closes a non-null one on every path.
        try (Cursor cursor = context.getContentResolver().query(SETTINGS_URI,
                new String[]{"period", "lastModifiedTime"}, "key=?", new String[]{"sync"}, null)) {
            // A null cursor and an empty result both count as never synced, so the first run
            // always syncs.
            if (cursor == null || !cursor.moveToFirst()) {
                ScpmLog.logDebug(TAG, "isTimeToSync: no sync yet");
                return true;
            }
            // Example: a stored period of 24 gives 86,400,000 ms; a last sync 25 hours ago gives
            // 90,000,000 elapsed, which is at least the period, so the result is true.
            long period = TimeUnit.HOURS.toMillis(cursor.getLong(0));
            long elapsed = System.currentTimeMillis() - cursor.getLong(1);
            ScpmLog.logDebug(TAG, "isTimeToSync: elapsed " + elapsed + ", period " + period);
            // Uses >=, so an elapsed time exactly equal to the period already triggers a sync.
            return elapsed >= period;
        }
    }

    /**
     * Updates first and inserts only when no row has the key. The key column is added just for the
     * insert, since an update filters by it instead. Throws only when that insert returns null.
     */
    public static void upsertSyncPeriod(Context context, String key, String value, String period)
            throws PolicyException {
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("period", period);
        ContentResolver resolver = context.getContentResolver();
        if (resolver.update(SETTINGS_URI, values, "key=?", new String[]{key}) <= 0) {
            values.put("key", key);
            if (resolver.insert(SETTINGS_URI, values) == null) {
                throw new PolicyException(ErrorCode.FAIL_POLICY, "upsertSyncPeriod: failed. " + key);
            }
        }
    }

    /**
     * Needs an existing row for the key, so upsertSyncPeriod must have run for it first; otherwise
     * the update matches nothing and this throws.
     */
    public static void updateLastSyncTime(Context context, String key) throws PolicyException {
        ContentValues values = new ContentValues();
        values.put("lastModifiedTime", System.currentTimeMillis());
        if (context.getContentResolver().update(SETTINGS_URI, values, "key=?", new String[]{key}) <= 0) {
            throw new PolicyException(ErrorCode.FAIL_POLICY, "updateLastSyncTime: failed. " + key);
        }
    }

    /**
     * Names of the stored policies mapped to their versions.
     */
    public static Map<String, String> getPolicyVersionMap(Context context) throws PolicyException {
        // An empty table gives an empty map, and a duplicate name keeps its last row's version.
        Map<String, String> map = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(LIST_URI,
                new String[]{"policyName", "policyVersion"}, null, null, null)) {
            if (cursor == null) {
                throw new PolicyException(ErrorCode.FAIL_POLICY, "getPolicyVersionMap: no policy list");
            }
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return map;
    }

    /**
     * Stores the policy's version when the policy is new or its version is higher than the stored
     * one; returns whether it did.
     */
    public static boolean savePolicyIfNewer(Context context, Map<String, String> currentPolicyList,
                                            String name, String version) {
        String current = currentPolicyList.get(name);
        ContentValues values = new ContentValues();
        values.put("policyVersion", version);
        // A name missing from the map is a new policy, so it is inserted with its name and
        // version.
        if (current == null) {
            values.put("policyName", name);
            return context.getContentResolver().insert(LIST_URI, values) != null;
        }
        // Versions compare as numbers: "12" beats "9" although it sorts lower as text. An equal or
        // lower version returns false, and a non-numeric one throws NumberFormatException.
        if (Long.parseLong(version) > Long.parseLong(current)) {
            return context.getContentResolver().update(LIST_URI, values, "policyName=?", new String[]{name}) > 0;
        }
        return false;
    }

    /**
     * Drops the policy from the list, so that the next sync fetches it again.
     */
    public static void deleteNewPolicy(Context context, String name) {
        context.getContentResolver().delete(LIST_URI, "policyName=?", new String[]{name});
    }

    public static void deletePolicyList(Context context) {
        // With no selection every row goes, so afterwards getPolicyVersionMap is empty and
        // savePolicyIfNewer treats every policy as new.
        context.getContentResolver().delete(LIST_URI, null, null);
    }

    /**
     * Replaces the policy's rows with the given ones.
     */
    public static void insertPolicyItems(Context context, String name, List<FieldArray> items) {
        // Encoding keeps a name with a slash or space inside one path segment.
        Uri uri = Uri.parse(ITEM_URI + Uri.encode(name));
        ContentValues[] rows = new ContentValues[items.size()];
        for (int i = 0; i < rows.length; i++) {
            FieldArray record = items.get(i);
            // The record's fields are listed in ITEM_COLUMNS order; a null field is stored as
            // null.
            String[] fields = {record.item, record.category, record.data1, record.data2, record.data3, record.data4, record.data5};
            rows[i] = new ContentValues();
            for (int j = 0; j < ITEM_COLUMNS.length; j++) {
                rows[i].put(ITEM_COLUMNS[j], fields[j]);
            }
        }
        ContentResolver resolver = context.getContentResolver();
        // The old rows are deleted before the new ones go in, so rows from two versions never mix;
        // an empty list leaves the policy with no rows.
        resolver.delete(uri, null, null);
        resolver.bulkInsert(uri, rows);
    }

    /**
     * Sends sec.app.policy.UPDATE.<name> for each policy to each package that SCPMPolicyList lists
     * in data2.
     */
    public static void sendNewPolicyBroadcasts(Context context, List<String> names) {
        // A LinkedHashSet drops duplicate package names and keeps first-seen order, so each
        // package gets one broadcast per policy.
        Set<String> packages = new LinkedHashSet<>();
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(ITEM_URI + POLICY_LIST_NAME),
                new String[]{"data2"}, null, null, null)) {
            // A null cursor leaves the set empty, and then no broadcast is sent.
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) packages.add(cursor.getString(0));
            }
        }
        for (String name : names) {
            for (String packageName : packages) {
                // Example: names "A" and "B" with two listed packages send four broadcasts, with
                // actions sec.app.policy.UPDATE.A and sec.app.policy.UPDATE.B.
                Intent intent = new Intent("sec.app.policy.UPDATE." + name);
                // Setting the package limits each intent to that one receiving app.
                intent.setPackage(packageName);
                ScpmLog.logDebug(TAG, "sendNewPolicyBroadcasts: " + name + " to " + packageName);
                context.sendBroadcast(intent);
            }
        }
    }

    public static void logNewPolicyItems(Context context, List<String> names) {
        for (String name : names) {
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(ITEM_URI + Uri.encode(name)),
                    ITEM_COLUMNS, null, null, null)) {
                // A null cursor is logged as zero items and its loop is skipped.
                ScpmLog.logInfo(TAG, "logNewPolicyItems: " + name + ", items: " + (cursor == null ? 0 : cursor.getCount()));
                while (cursor != null && cursor.moveToNext()) {
                    ScpmLog.logDebug(TAG, name + ": " + cursor.getString(0) + ", " + cursor.getString(1));
                }
            }
        }
    }
}
