/*
 * Base for registration operations used as Bundle-to-Bundle functions: apply reads appId from the
 * bundle and passes it with the full bundle to execute. When appId is missing it returns a failure
 * bundle with result 2, rcode 80000000 and a message instead.
 */
package com.samsung.android.scpm.registration;

import android.os.Bundle;

import com.samsung.android.scpm.util.Logger;

import java.util.function.Function;

public abstract class RegistrationFunction implements Function<Bundle, Bundle> {
    abstract Bundle execute(String appId, Bundle bundle);

    @Override
    public Bundle apply(Bundle from) {
        String appId = from.getString("appId", null);
        Logger.info(getClass().getSimpleName(), "apply: " + appId);
        if (appId != null) {
            return execute(appId, from);
        }
        Logger.error(getClass().getSimpleName(), "appId should not be null.");
        Bundle result = new Bundle();
        result.putInt("result", 2);
        result.putInt("rcode", 80000000);
        result.putString("rmsg", "appId should not be null.");
        return result;
    }
}
