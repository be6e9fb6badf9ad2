/*
 * Process-wide store of scheduling settings in the private "pref_configuration" SharedPreferences
 * file. getInstance lazily creates one instance under double-checked locking, and that instance
 * opens the file and one Editor that every setter reuses. Getters return fixed defaults when a key
 * is missing. Each setter writes one key and applies it asynchronously. The next period is written
 * but has no getter here.
 */
package com.samsung.android.scpm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {

    private static final String CONFIGURATION_PREF = "pref_configuration";

    private static final String KEY_NEXT_PERIOD = "next_period";
    private static final String KEY_NEXT_SCHEDULE_TIME = "next_schedule_time";
    private static final String KEY_PERIOD_TIME = "period_time";
    private static final String KEY_RE_TRY_COUNT = "re_try_count";
    private static final String KEY_REQUEST_EXPIRE_TIME = "scpm_configuration_expire_time";

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ConfigPreferences instance = null;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The editor is created once and reused, and apply follows every put, so lint's
     * uncommitted-edit warning is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    private ConfigPreferences(Context context) {
        preferences = context.getSharedPreferences(CONFIGURATION_PREF, Context.MODE_PRIVATE);
        if (preferences != null) {
            editor = preferences.edit();
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigPreferences.class) {
                if (instance == null) {
                    instance = new ConfigPreferences(context);
                }
            }
        }
        return instance;
    }

    public long getNextScheduleTime() {
        // Default when nothing is stored; getExpireTime has the same default.
        long nextScheduleTime = 1000000000000L;
        if (preferences != null) {
            nextScheduleTime = preferences.getLong(KEY_NEXT_SCHEDULE_TIME, nextScheduleTime);
        }
        return nextScheduleTime;
    }

    public int getPeriodTime() {
        // Default of 12 when no period has been stored.
        int periodTime = 12;
        if (preferences != null) {
            periodTime = preferences.getInt(KEY_PERIOD_TIME, periodTime);
        }
        return periodTime;
    }

    public int getRetryCount() {
        // Default of 1 when no retry count has been stored.
        int retryCount = 1;
        if (preferences != null) {
            retryCount = preferences.getInt(KEY_RE_TRY_COUNT, retryCount);
        }
        return retryCount;
    }

    public long getExpireTime() {
        long expireTime = 1000000000000L;
        if (preferences != null) {
            expireTime = preferences.getLong(KEY_REQUEST_EXPIRE_TIME, expireTime);
        }
        return expireTime;
    }

    public void setNextPeriod(int nextPeriod) {
        if (editor != null) {
            editor.putInt(KEY_NEXT_PERIOD, nextPeriod);
            editor.apply();
        }
    }

    public void setNextScheduleTime(long nextScheduleTime) {
        if (editor != null) {
            editor.putLong(KEY_NEXT_SCHEDULE_TIME, nextScheduleTime);
            editor.apply();
        }
    }

    public void setPeriodTime(int periodTime) {
        if (editor != null) {
            editor.putInt(KEY_PERIOD_TIME, periodTime);
            editor.apply();
        }
    }

    public void setRetryCount(int retryCount) {
        // Counts of 10 or more are ignored, so the stored count stays below 10. For example,
        // setRetryCount(12) keeps the previous value, or the default 1 if none was stored.
        if (retryCount < 10 && editor != null) {
            editor.putInt(KEY_RE_TRY_COUNT, retryCount);
            editor.apply();
        }
    }

    public void setExpireTime(long expireTime) {
        if (editor != null) {
            editor.putLong(KEY_REQUEST_EXPIRE_TIME, expireTime);
            editor.apply();
        }
    }
}
