/*
 * Lazily created, process-wide holder of one private SharedPreferences file that stores and
 * returns a device ID string. getInstance must be called first, and the context given on that
 * first call is the only one ever used.
 */
package com.samsung.android.scpm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PolicyPreferences {

    private final static String SHARED_PREFS_NAME = "pref_sm_policy";
    private final static String KEY_DEVICE_ID = "key_device_id";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static volatile PolicyPreferences instance = null;

    @SuppressLint("CommitPrefEdits")
    private PolicyPreferences (Context context) {
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
        }
    }

    public static PolicyPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized(PolicyPreferences.class) {
                // The second null check inside the lock stops two racing threads from each
                // building an instance, and volatile on the field makes the finished object
                // visible to both.
                if (instance == null) {
                    instance = new PolicyPreferences(context);
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return prefs != null ? prefs.getString(KEY_DEVICE_ID, null) : null;
    }

    public void setDeviceId(String deviceId) {
        if (editor != null) {
            editor.putString(KEY_DEVICE_ID, deviceId);
            editor.apply();
        }
    }
}
