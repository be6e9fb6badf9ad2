/*
 * Static helpers over the configuration_item table, which holds the app id, policy fields and
 * encrypted file path of each stored policy. The downloader builds row values with toContentValue
 * and stores them with add, and builds the matching in-memory items with toConfigurationItemVo.
 * ConfigurationFileFunction reads a single path through getFilePath. Every query goes through
 * ScpmDataBaseManager, and each cursor is closed by try-with-resources.
 */
package com.samsung.android.scpm.configuration;

import com.samsung.android.scpm.database.CursorUtil;

import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.common.ScpmDataBaseManager;
import com.samsung.scsp.framework.configuration.PolicyInfo;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationItemDataManager {
    private static final String TAG = "ConfigurationItemDataManager";

    /**
     * Selections use placeholders, so values are passed as bound arguments.
     */
    private static final String SELECTION_APP_ID = ConfigurationItemTable.APP_ID + " = ?";
    private static final String SELECTION_NAME = ConfigurationItemTable.NAME + " = ?";

    /**
     * Upsert keyed on name only: every row with a matching name is overwritten with these values,
     * and a new row is inserted only when none matched. Two apps with the same policy name
     * therefore end up sharing rows, with the last writer's values in them.
     */
    public static void add(String name, ContentValues values) {
        Logger.debug(TAG, "add: name = " + name);
        int count = ScpmDataBaseManager.getInstance().update(ConfigurationItemTable.TABLE_NAME, values, SELECTION_NAME, new String[] {name});
        if (count < 1) {
            // Makes the inserted row carry the same name that the update lookup used.
            values.put("name", name);
            ScpmDataBaseManager.getInstance().insert(ConfigurationItemTable.TABLE_NAME, values);
        }
    }

    /**
     * Removes every item row for the app; files on disk are not touched here.
     */
    static void delete(String appId) {
        Logger.debug(TAG, "delete: appId = " + appId);
        ScpmDataBaseManager.getInstance().delete(ConfigurationItemTable.TABLE_NAME, SELECTION_APP_ID, new String[] {appId});
    }

    public static List<ConfigurationItemVo> getAll() {
        Logger.debug(TAG, "getAll");
        List<ConfigurationItemVo> list = new ArrayList<>();
        // No selection, so every row is read; columns that are missing or null give null strings
        // and revision 0.
        try (Cursor cursor = ScpmDataBaseManager.getInstance().query(ConfigurationItemTable.TABLE_NAME, null, null, null, null, null, null).cursor) {
            // moveToFirst is false on an empty result, so the list stays empty.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    ConfigurationItemVo vo = new ConfigurationItemVo();
                    vo.appId = CursorUtil.getString(cursor, ConfigurationItemTable.APP_ID, null);
                    vo.filePath = CursorUtil.getString(cursor, ConfigurationItemTable.FILE_PATH, null);
                    vo.id = CursorUtil.getString(cursor, ConfigurationItemTable.ID, null);
                    vo.name = CursorUtil.getString(cursor, ConfigurationItemTable.NAME, null);
                    vo.type = CursorUtil.getString(cursor, ConfigurationItemTable.TYPE, null);
                    vo.revision = CursorUtil.getInt(cursor, ConfigurationItemTable.REVISION, 0);
                    list.add(vo);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    /**
     * Matches both app id and name; if several rows match, the first row's path is returned, and
     * null when none match.
     */
    public static String getFilePath(String appId, String name) {
        Logger.debug(TAG, "getFilePath name : " + name);
        String[] args = new String[] {appId, name};
        String path = null;
        try (Cursor cursor = ScpmDataBaseManager.getInstance().query(ConfigurationItemTable.TABLE_NAME, null, SELECTION_APP_ID + " AND " + SELECTION_NAME, args, null, null, null).cursor) {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                path = CursorUtil.getString(cursor, ConfigurationItemTable.FILE_PATH, null);
            }
        }

        return path;
    }

    /**
     * Collects every non-null filePath for the app, in cursor order; an app with no rows gives an
     * empty list.
     */
    static List<String> getFilePaths(String appId) {
        List<String> list = new ArrayList<>();
        String[] args = new String[] {appId};
        try (Cursor cursor = ScpmDataBaseManager.getInstance().query(ConfigurationItemTable.TABLE_NAME, null, SELECTION_APP_ID, args, null, null, null).cursor) {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    String path = CursorUtil.getString(cursor, ConfigurationItemTable.FILE_PATH, null);
                    if (path != null) {
                        list.add(path);
                    }
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    /**
     * Copies the policy fields; filePath stays null here.
     */
    public static ConfigurationItemVo toConfigurationItemVo(String appId, PolicyInfo.Policy policy) {
        ConfigurationItemVo vo = new ConfigurationItemVo();
        vo.appId = appId;
        vo.id = policy.id;
        vo.name = policy.name;
        vo.type = policy.type;
        vo.url = policy.url;
        vo.revision = policy.revision;
        vo.size = policy.size;
        return vo;
    }

    /**
     * The values carry no filePath; the downloader adds it once the encrypted path is known.
     */
    public static ContentValues toContentValue(String appId, PolicyInfo.Policy policy) {
        ContentValues values = new ContentValues();
        values.put(ConfigurationItemTable.APP_ID, appId);
        values.put(ConfigurationItemTable.ID, policy.id);
        values.put(ConfigurationItemTable.NAME, policy.name);
        values.put(ConfigurationItemTable.TYPE, policy.type);
        values.put(ConfigurationItemTable.URL, policy.url);
        values.put(ConfigurationItemTable.REVISION, policy.revision);
        values.put(ConfigurationItemTable.SIZE, policy.size);
        return values;
    }
}
