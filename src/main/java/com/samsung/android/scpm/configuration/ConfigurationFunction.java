/*
 * Base for request handlers that take a Bundle holding a "token" string, resolve it to a
 * registered app id, and pass that id, the app's configuration record and the request to the
 * subclass's execute. A missing or unknown token never reaches execute; the caller gets a Bundle
 * with result 2, an rcode and a message instead.
 */
package com.samsung.android.scpm.configuration;

import android.os.Bundle;

import com.samsung.android.scpm.util.Logger;
import com.samsung.android.scpm.registration.RegistrationDataManager;

import java.util.function.Function;

abstract class ConfigurationFunction implements Function<Bundle, Bundle> {
    private static final String TOKEN = "token";

    @Override
    public Bundle apply(Bundle request) {
        String token = request.getString(TOKEN, null);
        String appId = RegistrationDataManager.getAppIdByToken(token);
        if (appId == null) {
            Logger.error(getClass().getSimpleName(), "apply failed. invalid token.");
            Bundle result = new Bundle();
            result.putInt("result", 2);
            result.putInt("rcode", 80100000);
            result.putString("rmsg", "Token is unauthorized.");
            return result;
        }

        ConfigurationVo configurationVo = ConfigurationDataManager.getConfiguration(appId);
        return execute(appId, configurationVo, request);
    }

    /**
     * Called only with a non-null appId; configurationVo is whatever getConfiguration returns for
     * that id.
     */
    abstract Bundle execute(String appId, ConfigurationVo configurationVo, Bundle request);

}
