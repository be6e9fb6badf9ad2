/*
 * Gates configuration work on device state. verify throws SCException 70000000 when sync is
 * disallowed (high SIOP level), storage is full or the battery is low. It checks in that order, so
 * the first failing condition sets the message.
 */
package com.samsung.android.scpm.configuration;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.common.context.SCAppContext;
import com.samsung.android.scpm.common.context.ScpmSystemStat;
import com.samsung.android.scpm.util.NetworkUtil;

class ConfigurationPolicy {
    static void verify() throws SCException {
        ScpmSystemStat stat = SCAppContext.systemStat.get();
        if (!stat.isSyncAllowed()) {
            throw new SCException(70000000, "This function does not work on high siop level.");
        }
        if (stat.isStorageNotEnough()) {
            throw new SCException(70000000, "This function does not work on device storage full");
        }
        if (stat.isBatteryLow()) {
            throw new SCException(70000000, "This function does not work on low battery level.");
        }
    }

    /**
     * A separate Wi-Fi-only check with no mobile fallback, failing with 60000001.
     */
    static void verifyNetwork() throws SCException {
        if (!NetworkUtil.isWifiAvailable()) {
            throw new SCException(60000001, "There is no network. {WIFI}");
        }
    }
}
