/*
 * Registers a caller's app id by storing its package name, a signature and a freshly generated
 * token in the registration table, and returns the token on success. The signature comes from the
 * request bundle, or when that is empty, from the package manager's first signature for the named
 * package. The result bundle starts as failure (2) and becomes 1 only after the database write
 * reports a positive value. Each handled failure sets rcode 90000000 and an rmsg.
 */
package com.samsung.android.scpm.registration;

import com.samsung.scsp.common.UtilityFactory;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.android.scloud.common.context.ContextProvider;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.security.SecureRandom;

public class Register extends RegistrationFunction {
    private static final String TAG = "Register";

    @Override
    Bundle execute(String appId, Bundle bundle) {
        ContentValues values = new ContentValues();
        Bundle result = new Bundle();
        // Failure is the default; only a positive write result below changes it to 1.
        result.putInt("result", 2);
        String packageName = bundle.getString("packageName");
        String appSignature = bundle.getString(RegistrationTable.APP_SIGNATURE, null);
        // A supplied signature skips the package lookup entirely, so packageName is then stored
        // without being looked up.
        if (StringUtil.isEmpty(appSignature)) {
            try {
                String versionName = ContextProvider.getPackageManager().getPackageInfo(packageName, 0).versionName;
                // Takes the first of the package's signatures as a character string; versionName
                // is read only for logging.
                appSignature = ContextProvider.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
                Logger.debug(TAG, "appVersion: " + versionName + ", " + appSignature);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package ends registration before any token is made or row written.
                e.printStackTrace();
                Logger.error(TAG, "checking package: not found. " + e.getMessage());
                result.putInt("rcode", 90000000);
                result.putString("rmsg", "There is an exception, please check { " + e.getMessage() + " }");
                return result;
            }
        }
        // The random part keeps the token from being guessed
        String token = UtilityFactory.get().sha256.apply(appId + System.currentTimeMillis() + new SecureRandom().nextLong());
        values.put("packageName", packageName);
        values.put("appId", appId);
        values.put(RegistrationTable.TOKEN, token);
        values.put(RegistrationTable.APP_SIGNATURE, appSignature);
        try {
            // The write updates an existing row for appId or inserts a new one, so registering
            // again replaces the previous token.
            long register = RegistrationDataManager.register(appId, values);
            if (register > 0) {
                result.putInt("result", 1);
                result.putString(RegistrationTable.TOKEN, token);
            } else {
                Logger.error(TAG, "insert: failed. value = " + register);
                result.putInt("rcode", 90000000);
                result.putString("rmsg", "Couldn't insert registration db. value = " + register);
            }
        } catch (Throwable th) {
            Logger.error(TAG, "insert: failed. " + th.getMessage());
            result.putInt("rcode", 90000000);
            result.putString("rmsg", "There is an exception, please check { " + th.getMessage() + " }");
        }
        return result;
    }
}
