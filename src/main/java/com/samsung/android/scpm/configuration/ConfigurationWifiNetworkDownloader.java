/*
 * Wi-Fi variant of ConfigurationDownloader whose queryAppIds lists the app ids returned by
 * getPackageList for the current time.
 */
package com.samsung.android.scpm.configuration;

import com.samsung.android.scpm.util.Logger;

import java.util.List;

class ConfigurationWifiNetworkDownloader extends ConfigurationDownloader {
    private static final String TAG = "ConfigurationWifiNetworkDownloader";

    ConfigurationWifiNetworkDownloader() {
        super();
    }

    @Override
    String[] queryAppIds() {
        Logger.info(TAG, "queryAppIds");
        // The array is sized from the list and filled in list order. An empty list gives an empty
        // array, not null.
        List<ConfigurationVo> list = ConfigurationDataManager.getPackageList(System.currentTimeMillis());
        String[] appIds = new String[list.size()];
        int i = 0;
        for (ConfigurationVo vo : list) {
            Logger.debug(TAG, "appId : " + vo.appId + ", version : " + vo.version);
            appIds[i] = vo.appId;
            i++;
        }
        return appIds;
    }
}
