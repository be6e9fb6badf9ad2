/*
 * Stores the caller's version and receiver package name for an app id through
 * ConfigurationDataManager.initialize. It returns result 1, or on failure only rcode 90000000 and
 * rmsg.
 */
package com.samsung.android.scpm.configuration;

import android.content.ContentValues;
import android.os.Bundle;

import com.samsung.android.scpm.util.Logger;

public class Initialize extends ConfigurationFunction {
    private static final String TAG = "Initialize";

    @Override
    Bundle execute(String appId, ConfigurationVo vo, Bundle bundle) {
        String version = bundle.getString("version");
        String receiverPackageName = bundle.getString("receiverPackageName");
        ContentValues values = new ContentValues();
        values.put(ConfigurationTable.VERSION, version);
        values.put(ConfigurationTable.RECEIVER_PACKAGE_NAME, receiverPackageName);
        // A changed version resets the last sync time to 0. For example, a stored 1.0 with a given
        // 1.1 triggers it, while a new app (vo null) or a missing version does not.
        if (vo != null && version != null && !version.equals(vo.version)) {
            Logger.info(TAG, "version updated");
            values.put(ConfigurationTable.LAST_SYNC_TIME, 0L);
        }
        Bundle result = new Bundle();
        if (ConfigurationDataManager.initialize(appId, values)) {
            result.putInt("result", 1);
        } else {
            Logger.error(TAG, "initialize failed: " + appId);
            result.putInt("rcode", 90000000);
            result.putString("rmsg", "Couldn't initialize, update / insert db failed.");
        }
        return result;
    }
}
