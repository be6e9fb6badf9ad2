package com.samsung.android.scpm.configuration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.scsp.common.ScpmDataBaseManager;
import com.samsung.android.scpm.database.CursorUtil;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.framework.configuration.PolicyInfo;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the configuration table through the ScpmDataBaseManager singleton, one row per
 * appId holding its version, last sync time, period, receiver package, policy group, filter id and
 * last result code and message. Reads turn rows into ConfigurationVo objects with
 * toConfigurationVo or into a JSON list, and every query closes its cursor in a finally block.
 * Updates only touch rows that already exist, so a new appId needs initialize, which inserts the
 * row when its update matches nothing, before the other update methods can change it.
 */
public class ConfigurationDataManager {
    private final static String TAG = "ConfigurationDataManager";
    private static final String IN = "IN";
    private static final String APP_ID_LIST = "appList";

    /**
     * Builds one ? placeholder per id. For example, size 3 gives "appId IN (?,?,?)": the loop
     * leaves a trailing comma, which setLength removes. A size of 0 or less returns null as the
     * selection.
     */
    static String buildSelection( int size) {
        if (size > 0) {
            StringBuilder builder = new StringBuilder("appId");
            builder.append(' ');
            builder.append(IN);
            builder.append(" (");
            for(int i = 0; i < size; i++) {
                builder.append("?,");
            }
            builder.setLength(builder.length() - 1);
            return builder.append(')').toString();
        }
        return null;
    }

    /**
     * Stores the result code and message of the last operation for one appId. A null appId becomes
     * the text "null" through String.valueOf and is matched as that text.
     */
    static void update(String appId, int rcode, String rmsg) {
        Logger.info(TAG, "update: appId = " + appId + ", rcode =  " + rcode + ", rmsg = " + rmsg);
        String whereClause = "appId = ?";
        ContentValues values = new ContentValues();
        values.put("rcode", rcode);
        values.put("rmsg", rmsg);
        ScpmDataBaseManager.getInstance().update("configuration", values, whereClause, new String[]{String.valueOf(appId)});
    }

    /**
     * Copies the current cursor row without moving the cursor. The third argument of each
     * CursorUtil call is the value given to it as default, for example 24 for period and 0 for
     * lastSyncTime and rcode.
     */
    static ConfigurationVo toConfigurationVo(Cursor cursor) {
        ConfigurationVo conf = new ConfigurationVo();
        conf.version = CursorUtil.getString(cursor, "version", null);
        conf.appId = CursorUtil.getString(cursor, "appId", null);
        conf.lastSyncTime = CursorUtil.getLong(cursor, "lastSyncTime", 0);
        conf.receiverPackageName = CursorUtil.getString(cursor, "receiverPackageName", null);
        conf.period = CursorUtil.getInt(cursor, "period", 24);
        conf.policyGroup = CursorUtil.getString(cursor, "policyGroup", null);
        conf.filterId = CursorUtil.getString(cursor, "filterId", null);

        conf.rcode = CursorUtil.getInt(cursor, "rcode", 0);
        conf.rmsg = CursorUtil.getString(cursor, "rmsg", null);

        return conf;
    }

    public static ConfigurationVo getConfiguration(String appId) {
        Logger.info(TAG, "getConfiguration: appId = " + appId);
        // An appId that StringUtil treats as empty returns null before any query.
        if (StringUtil.isEmpty(appId)) {
            return null;
        }

        ConfigurationVo conf = null;

        String whereClause = "appId = ?";
        Cursor cursor = ScpmDataBaseManager.getInstance().query("configuration", null, whereClause, new String[]{appId}, null, null, null).cursor;
        try {
            Logger.info(TAG, "cursor count : " + cursor.getCount());
            // Only the first matching row is used, and null is returned when no row matches.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                conf = toConfigurationVo(cursor);
            }

        } finally {
            cursor.close();
        }
        return conf;
    }

    public static void update(String appId, ContentValues values) {
        Logger.info(TAG, "update : appId = " + appId);
        String whereClause = "appId = ?";
        ScpmDataBaseManager.getInstance().update("configuration", values, whereClause, new String[]{String.valueOf(appId)});
    }

    public static void delete(String appId) {
        String whereClause = "appId = ?";
        ScpmDataBaseManager.getInstance().delete("configuration", whereClause, new String[]{String.valueOf(appId)});
    }

    public static boolean initialize(String appId, ContentValues values) {
        Logger.info(TAG, "initialize: appId = " + appId);
        String whereClause = "appId = ?";
        // Works as an upsert. The update reports how many rows matched, and only when that count
        // is 0 is appId added to the caller's values and a row inserted.
        int rowCount = ScpmDataBaseManager.getInstance().update("configuration", values, whereClause, new String[]{String.valueOf(appId)});
        boolean inserted = true;
        if (rowCount == 0) {
            values.put("appId", appId);
            long rowId = ScpmDataBaseManager.getInstance().insert("configuration", values);
            // Success means the update matched a row or the insert returned a positive row ID.
            inserted = rowId > 0;
        }
        return inserted;
    }

    public static List<ConfigurationVo> getPackageList(long timestamp) {
        Logger.info(TAG, "getPackageList timeStamp : " + timestamp);
        // The timestamp is written into the SQL as a number and selects rows synced strictly
        // earlier. For example, 1000 gives "lastSyncTime < 1000", which excludes a row synced at
        // 1000.
        String whereClause = "lastSyncTime < " + timestamp;
        List<ConfigurationVo> packageList = new ArrayList<>();

        Cursor cursor = ScpmDataBaseManager.getInstance().query("configuration", null, whereClause, null, null, null, null).cursor;
        try {
            // An empty result leaves the list empty rather than null.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    ConfigurationVo configurationVo = toConfigurationVo(cursor);
                    packageList.add(configurationVo);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return packageList;
    }

    public static int getMinimumPeriod() {
        Logger.debug(TAG, "getMinimumPeriod");
        int minPeriod = 24;
        String order = "period ASC";

        // Sorting by period in ascending order puts the smallest first. For example, periods 12,
        // 24 and 48 give 12, and an empty table keeps the default of 24.
        Cursor cursor = ScpmDataBaseManager.getInstance().query("configuration", null, null, null, null, null, order).cursor;
        try {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                minPeriod = CursorUtil.getInt(cursor, "period", 24);
            }
        } finally {
            cursor.close();
        }
        return minPeriod;
    }

    public static List<String> getReceiverPackageList() {
        Logger.info(TAG, "getReceiverPackageList");
        List<String> receiverPackageList = new ArrayList<>();
        Cursor cursor = ScpmDataBaseManager.getInstance().query("configuration", null, null, null, null, null, null).cursor;
        try {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    String receiverPackageName = CursorUtil.getString(cursor, "receiverPackageName", null);
                    // The contains check keeps each receiver package once, in cursor order,
                    // including a single null entry if any row has none.
                    if (!receiverPackageList.contains(receiverPackageName)) {
                        receiverPackageList.add(receiverPackageName);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return receiverPackageList;
    }

    /**
     * Records the server's policy group, period and filter id together with the sync time, leaving
     * version, receiver package and result fields unchanged.
     */
    public static void update(PolicyInfo.AppInfo config, long syncTime) {
        Logger.info(TAG, "updatePackageInfo appId : " + config.appId + ", period : " + config.period + ", filterId : " + config.filterId + ", lastSyncTime : " + syncTime);
        String whereClause = "appId = ?";
        ContentValues values = new ContentValues();
        values.put("policyGroup", config.policyGroup);
        values.put("period", config.period);
        values.put("filterId", config.filterId);
        values.put("lastSyncTime", syncTime);
        ScpmDataBaseManager.getInstance().update("configuration", values, whereClause, new String[]{String.valueOf(config.appId)});
    }

    public static List<ConfigurationVo> getPackageListObject(String[] appIdArr) {
        Logger.info(TAG, "getPackageListObject  appIdArr size : " + appIdArr.length);
        String selection = buildSelection(appIdArr.length);
        List<ConfigurationVo> packageList = new ArrayList<>();

        // The ids become the arguments for the IN placeholders, so their count must equal the size
        // given to buildSelection. Rows come back in cursor order.
        Cursor cursor = ScpmDataBaseManager.getInstance().query("configuration", null, selection, appIdArr, null, null, null).cursor;
        try {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    ConfigurationVo configurationVo = toConfigurationVo(cursor);
                    packageList.add(configurationVo);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return packageList;
    }

    public static JsonObject getAppIdListObject(String[] appIdArr) {
        Logger.info(TAG, "getAppIdListObject appIdArr size : " + appIdArr.length);
        String selection = buildSelection(appIdArr.length);
        JsonObject appList = new JsonObject();

        Cursor cursor = ScpmDataBaseManager.getInstance().query("configuration", null, selection, appIdArr, null, null, null).cursor;
        try {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                JsonArray listArray = new JsonArray();
                do {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("appId", CursorUtil.getString(cursor, "appId", null));
                    String version = CursorUtil.getString(cursor, "version", null);
                    // A missing version is sent as "0.0.0" and a missing sync time as 0.
                    if (version == null) {
                        version = "0.0.0";
                    }
                    obj.addProperty("version", version);
                    obj.addProperty("lastSyncTime", CursorUtil.getLong(cursor, "lastSyncTime", 0L));
                    listArray.add(obj);
                } while (cursor.moveToNext());
                // The appList array is added only when at least one row matched, so no match
                // yields an empty JSON object, {} rather than {"appList":[]}.
                appList.add(APP_ID_LIST, listArray);
            }
        } finally {
            cursor.close();
        }
        return appList;
    }
}
