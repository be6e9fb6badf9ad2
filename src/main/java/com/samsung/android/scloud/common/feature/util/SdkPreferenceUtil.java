/*
 * Writes long values into the private shared preferences file named by PREFERENCES_NAME. putLong
 * uses apply, which updates memory at once and saves to disk in the background.
 */
package com.samsung.android.scloud.common.feature.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferenceUtil {
    private static final String PREFERENCES_NAME = "samsungcloudsdk.preferences";

    private static SharedPreferences.Editor editor(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    }

    public interface Key {
        /**
         * Policy expire time in millis.
         */
        String POLICY_EXPIRE_DATE = "policy_expire_date";
    }

    public static void putLong(Context context, String property, long value) {
        editor(context).putLong(property, value).apply();
    }
}
