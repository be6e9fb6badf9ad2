/*
 * Reads country codes from the telephony network and connection flags from either
 * ConnectivityManager or the shared state held by UtilityFactory. getIso3CountryCode builds on
 * getNetworkCountryIso2 and falls back to the code for "us" whenever no usable two-letter code is
 * found.
 */
package com.samsung.android.scpm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.scsp.common.UtilityFactory;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Wi-Fi, mobile and network connection state, and the network's country.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Uses the network country first and the device country property when that is empty. Only a
     * null property yields null. The result is upper-cased with a fixed locale, so it does not
     * depend on the user's language.
     */
    public static String getNetworkCountryIso2(Context context) {
        String simCode = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        if (StringUtil.isEmpty(simCode)) {
            simCode = SemSystemProperties.getCountryIso();
            if (simCode == null) {
                return null;
            }
        }

        return simCode.toUpperCase(Locale.ENGLISH);
    }

    public static String getIso3CountryCode(Context context) {
        String simCountryIso = getNetworkCountryIso2(context);
        // An empty or null code falls back to "us". For example, "KR" maps to "KOR" and "us" maps
        // to "USA".
        if (StringUtil.isEmpty(simCountryIso)) {
            simCountryIso = "us";
        }

        try {
            return (new Locale("", simCountryIso)).getISO3Country();
        } catch (MissingResourceException e) {
            ScpmLog.logError(TAG, "getISO3CountryCode: MissingResourceException");

            return (new Locale("", "us")).getISO3Country();
        }

    }


    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            ScpmLog.logInfo(TAG, "isWifiConnected: Failed to get network info");
            return false;
        }

        // Only the Wi-Fi network type is checked. A null info counts as not connected.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null || !wifiInfo.isConnected()) {
            ScpmLog.logDebug(TAG, "isWifiConnected: WiFi is not available");
            return false;
        }

        ScpmLog.logDebug(TAG, "isWifiConnected: WiFi is available");
        return true;
    }

    /**
     * These overloads read flags held by UtilityFactory instead of querying ConnectivityManager.
     * isWifiAvailable returns the same flag as this method.
     */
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
