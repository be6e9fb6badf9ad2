/*
 * Handles app registration from a Bundle holding appId and receiverPackageName, returning a Bundle
 * whose result is 1 on success.
 */
package com.samsung.android.scpm.configuration;

import android.content.ContentValues;
import android.os.Bundle;

import com.samsung.android.scpm.util.Logger;

import java.util.function.Function;

public class ConfigurationWhenRegister implements Function<Bundle, Bundle> {
    private static final String TAG = "ConfigurationWhenRegister";

    @Override
    public Bundle apply(Bundle bundle) {
        Logger.info(TAG, "apply");
        String appId = bundle.getString("appId", null);
        String receiverPackageName = bundle.getString("receiverPackageName", null);
        Bundle result = new Bundle();
        // Success is assumed up front. Only a failed database initialize overwrites it with 2,
        // plus rcode 90000000 and rmsg.
        result.putInt("result", 1);

        // Without a receiver package name, nothing is written and result stays 1.
        if (receiverPackageName != null) {
            ContentValues values = new ContentValues();
            values.put(ConfigurationTable.RECEIVER_PACKAGE_NAME, receiverPackageName);
            // The last sync time is reset to 0 on every registration that carries a receiver.
            values.put(ConfigurationTable.LAST_SYNC_TIME, 0L);
            if (!ConfigurationDataManager.initialize(appId, values)) {
                Logger.error(TAG, "initialize failed: " + appId);
                result.putInt("result", 2);
                result.putInt("rcode", 90000000);
                result.putString("rmsg", "Couldn't initialize, update / insert db failed.");
            }
        }

        return result;
    }
}
