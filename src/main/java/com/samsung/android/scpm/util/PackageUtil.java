/*
 * Looks up an installed package's version code or name and returns -1 or "unknown" when the lookup
 * fails. Each failure is logged and also reported through Telemetry, whose report runs in the
 * background only if Telemetry.init was called.
 */
package com.samsung.android.scpm.util;

import android.content.Context;

import com.samsung.android.scpm.ScpmLog;
import com.samsung.android.scpm.exception.ErrorCode;
import com.samsung.android.scpm.exception.PolicyException;
import com.samsung.android.scpm.telemetry.Telemetry;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = -1;

        try {
            // A missing package throws here and is handled below, so it never reaches the caller.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;

        } catch(Exception e) {
            ScpmLog.logErrorWithThrowable(TAG, "getVersionCode: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, e));
        }

        return versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        String versionName = "unknown";

        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;

        } catch(Exception e) {
            ScpmLog.logErrorWithThrowable(TAG, "getVersionName: failed. ", e);
            Telemetry.getInstance().sendScpmExceptionReport(new PolicyException(ErrorCode.FAIL_ANDROID_PLATFORM_ERROR, e));
        }

        return versionName;
    }
}
