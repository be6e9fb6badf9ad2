package com.samsung.android.os;

import android.content.Context;
import android.os.SystemProperties;

/**
 * Stand-in for the device framework's SemTemperatureManager, which no registry serves: the
 * overheating protection level is the system property below (a test sets it with
 * ShadowSystemProperties.override); absent, it is 0, no protection.
 */
public class SemTemperatureManager {
    public static final String OVERHEATING_PROTECTION_LEVEL = "sys.overheating_protection_level";

    public static int getOverheatingProtectionLevel(Context context) {
        return SystemProperties.getInt(OVERHEATING_PROTECTION_LEVEL, 0);
    }
}
