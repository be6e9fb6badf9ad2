package com.samsung.android.scpm.util;

import com.samsung.scsp.common.UtilityFactory;

/**
 * Network state of the active networks, read through UtilityFactory.
 */
public class NetworkUtil {
    public static boolean isWifiConnected() {
        return UtilityFactory.get().wifiConnected.get();
    }

    public static boolean isWifiAvailable() {
        return UtilityFactory.get().wifiConnected.get();
    }

    public static boolean isMobileAvailable() {
        return UtilityFactory.get().mobileConnected.get();
    }

    public static boolean isNetworkConnected() {
        return UtilityFactory.get().networkConnected.get();
    }
}
