/*
 * Removes what is stored for an app id: the files listed for it, then its configuration item rows,
 * then its configuration row. It returns result 1 regardless.
 */
package com.samsung.android.scpm.configuration;

import android.os.Bundle;

import com.samsung.android.scpm.ScpmLog;

import java.io.File;
import java.util.List;
import java.util.function.Function;

public class ConfigurationWhenUnregister implements Function<Bundle, Bundle> {
    private static final String TAG = "ConfigurationWhenUnregister";

    @Override
    public Bundle apply(Bundle bundle) {
        ScpmLog.logInfo(TAG, "apply");
        String appId = bundle.getString("appId", null);
        // Paths are read first, since the item rows they come from are deleted next.
        List<String> filePathList = ConfigurationItemDataManager.getFilePaths(appId);
        filePathList.forEach(path -> new File(path).delete());

        ConfigurationItemDataManager.delete(appId);
        ConfigurationDataManager.delete(appId);
        Bundle result = new Bundle();
        result.putInt("result", 1);
        return result;
    }
}
