/*
 * Stores string and long values in a single private SharedPreferences file that all callers share.
 * Reads fall back to the defaults in DefaultValue, and every write commits through apply(). Each
 * call reopens the file from the given Context, so no setup or call order is needed.
 */
package com.samsung.scsp.framework.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String PREFERENCES_NAME = "scsp.framework.preferences";

    /**
     * getString and getLong return these when a key was never written, removed or cleared, so they
     * can't be told apart from stored values equal to them.
     */
    public interface DefaultValue {
        String STRING = "";
        long LONG = -1;
    }

    public interface Key {
        String DEVICE_NAME = "device_name";
        String CLIENT_DEVICE_ID = "client_device_id";
        String PHYSICAL_DEVICE_ID = "physical_device_id";
        String DEACTIVATE_URL = "deactivate_url";
        String DVC_ID = "dvcid";
        String HASHED_UID = "hashed_uid";
        String EXPIRE_DATE = "expire_date";
        String PUSH_TOKEN = "push_token";
        String CLOUD_TOKEN = "cloud_token";
        String CLOUD_TOKEN_EXPIRE_TIME = "cloud_token_expire_time";
    }

    public static String getString(Context context, String key) {
        return pref(context).getString(key, DefaultValue.STRING);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        editor(context).putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return pref(context).getLong(key, DefaultValue.LONG);
    }

    public static void putLong(Context context, String key, long value) {
        editor(context).putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        editor(context).remove(key).apply();
    }

    public static void clear(Context context) {
        // Removes every key in this file, all those in Key included.
        editor(context).clear().apply();
    }

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor editor(Context context) {
        return pref(context).edit();
    }
}
