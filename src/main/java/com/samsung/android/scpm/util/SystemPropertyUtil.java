/*
 * Static helpers over platform system APIs: country ISO, overheating protection level, reading a
 * system property, and a China-region check.
 */
package com.samsung.android.scpm.util;

import android.content.Context;
import android.os.SemSystemProperties;

import com.samsung.android.os.SemTemperatureManager;

import java.util.Arrays;

public class SystemPropertyUtil {

    private static final String[] chinaCountryCodes = { "CN", "CHN", "HK", "HKG", "MO", "MAC" };

    public static String getCountryIso() {
        return SemSystemProperties.getCountryIso();
    }

    public static int getOverheatingLevel(Context context) {
        return SemTemperatureManager.getOverheatingProtectionLevel(context);
    }

    public static String getSystemProperty(String key) {
        // Any exception from the read leaves the empty string, so callers cannot tell a failed
        // read from an empty property.
        String value = "";
        try {
            value = SemSystemProperties.get(key);
        } catch (Exception e) {
            // unreadable property: fall back to the empty string
        }
        return value;
    }

    /**
     * True when the country ISO matches, ignoring case, one of the listed two- or three-letter
     * codes for China, Hong Kong or Macau. The ISO is read again for each code compared, and a
     * null ISO never matches.
     */
    public static boolean isChinaRegion() {
        return Arrays.stream(chinaCountryCodes).anyMatch(str ->
                str.equalsIgnoreCase(SemSystemProperties.getCountryIso()));
    }
}
