/*
 * Opens the scpmv2.db SQLite database. On first creation it builds the tables from JSON asset
 * files whose names start with "table_". Each asset gives a table name and an array of column
 * definitions, which are joined into one CREATE TABLE IF NOT EXISTS statement run inside the
 * transaction utility. Version changes are only logged, and no schema is migrated.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.samsung.scsp.error.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ScpmDataBaseHelper extends SQLiteOpenHelper {
    private final Logger logger = Logger.get("ScpmDataBaseHelper");

    private final Context context;

    private final static String DB_NAME = "scpmv2.db";
    private final static int VERSION = 1;

    ScpmDataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Each asset is read and parsed as JSON. For example, {"name":"t","schemas":["id INTEGER","v
     * TEXT"]} becomes CREATE TABLE IF NOT EXISTS t(id INTEGER,v TEXT).
     */
    private void createAllTables(SQLiteDatabase db) {
        logger.i("createAllTables");

        AssetManager assets = context.getAssets();
        try {
            // An IOException on one asset is printed and skips only that table. Any other
            // throwable escapes the forEach, is printed by the outer catch, and stops the
            // remaining assets.
            Arrays.stream(assets.list("")).filter(e -> e.startsWith("table_"))
                    .forEach(e -> {
                        try (InputStream codeStream = assets.open(e)) {
                            byte[] bytes = new byte[codeStream.available()];
                            codeStream.read(bytes);
                            JsonObject payload = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
                            logger.d(() -> payload.toString());

                            String tableName = payload.get("name").getAsString();
                            StringBuilder builder = new StringBuilder();
                            builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append('(');
                            payload.get("schemas")
                                    .getAsJsonArray()
                                    .forEach(schema -> builder.append(schema.getAsString()).append(','));
                            // Removes the comma after the last column. This assumes schemas holds
                            // at least one entry.
                            builder.setLength(builder.length() - 1);
                            builder.append(')');
                            UtilityFactory.get().transaction.accept(db, () -> db.execSQL(builder.toString()));
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.i("onCreate : policy db");
        try {
            createAllTables(db);
        } catch (Exception e) {
            logger.e("onCreate: failed.", e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.i("Downgrading from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.i("Upgrading from version " + oldVersion + " to " + newVersion);
    }
}
