/*
 * Opens the SQLite file "scpm.db" at schema version 1 and builds its tables: two fixed tables
 * (policy_settings and policy_list) when the file is first created, and one table per policy on
 * request. ScpmProvider in this package calls createPolicyTable before each insert into a policy
 * item, so per-policy tables are created lazily by the first row written to them.
 */
package com.samsung.android.scpm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.scpm.ScpmLog;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "scpm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ScpmLog.logInfo("DataBaseHelper", "onCreate : policy db");

        // A failure while creating either table is logged and not rethrown, so the code that
        // opened the database does not see the exception.
        try {
            createPolicySettingsTable(db);
            createPolicyListTable(db);
        } catch (Exception e) {
            ScpmLog.logErrorWithThrowable("DataBaseHelper", "onCreate: failed.",  e);
        }
    }

    /**
     * Only logs the version change; no table is altered or dropped here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ScpmLog.logInfo("DataBaseHelper", "Upgrading from version "
                + oldVersion + " to " + newVersion);
    }

    private void createPolicySettingsTable(SQLiteDatabase sqLiteDatabase) {
        // key and value are required, while period and lastModifiedTime may be left null.
        final String CREATE_SETTINGS_TABLE = "CREATE TABLE IF NOT EXISTS " + "policy_settings" + " ("
                +          "_id"              +         " INTEGER PRIMARY KEY AUTOINCREMENT, "
                +          "key"              +         " TEXT NOT NULL, "
                +          "value"            +         " TEXT NOT NULL,"
                +          "period"           +         " INTEGER, "
                +          "lastModifiedTime" +         " LONG "
                + " ); ";
        sqLiteDatabase.execSQL(CREATE_SETTINGS_TABLE);
    }

    private void createPolicyListTable(SQLiteDatabase sqLiteDatabase) {
        final String CREATE_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "policy_list" + " ("
                +            "_id"           +        " INTEGER PRIMARY KEY AUTOINCREMENT, "
                +            "policyName"    +        " TEXT NOT NULL, "
                +            "policyVersion" +        " TEXT NOT NULL,"
                +            "extras"        +        " TEXT "
                + " ); ";
        sqLiteDatabase.execSQL(CREATE_LIST_TABLE);
    }

    /**
     * The name is concatenated into the SQL unchanged, so it must already be quoted;
     * ScpmProvider.getTableName wraps it in double quotes and doubles any quote inside. Because of
     * IF NOT EXISTS this can run before every insert without failing when the table is already
     * there.
     */
    void createPolicyTable(SQLiteDatabase sqLiteDatabase, String policyName) {
         String CREATE_POLICY_TABLE = "CREATE TABLE IF NOT EXISTS " + policyName + " ("
                 + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                 + "item" + " TEXT NOT NULL, "
                 + "category" + " TEXT NOT NULL,"
                 + "data1" + " TEXT, "
                 + "data2" + " TEXT, "
                 + "data3" + " TEXT, "
                 + "data4" + " TEXT, "
                 + "data5" + " TEXT "
                 + " ); ";
        sqLiteDatabase.execSQL(CREATE_POLICY_TABLE);
    }
}
