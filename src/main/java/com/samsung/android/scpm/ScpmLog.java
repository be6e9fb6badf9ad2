/*
 * Static logging helpers that join a fixed tag with the caller's class name and write through
 * SemLog at debug, info, verbose or error level, plus a survey-broadcast helper gated by a device
 * feature flag. Every log method drops a null message without logging anything.
 */
package com.samsung.android.scpm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.util.SemLog;

import java.util.Locale;

public class ScpmLog {

    private static final String TAG = "[SCPM][V1]";

    public static void logDebug(String className, String msg) {
        if (msg == null) return;
        SemLog.secD(TAG + className, msg);
    }

    public static void logDebugWithThrowable(String className, String msg, Throwable tr) {
        if (msg == null) return;
        SemLog.secD(TAG + className, msg, tr);
    }

    public static void logError(String className, String msg) {
        logErrorWithThrowable(className, msg, null);
    }

    public static void logErrorWithThrowable(String className, String msg, Throwable tr) {
        if (msg == null) return;
        // The throwable's stack trace text is appended after the message, so logError, which
        // passes null, yields only the [E] prefix and the message with no trace content.
        msg = String.format(Locale.US, "[E] %s %s", msg, Log.getStackTraceString(tr));
        SemLog.secE(TAG + className, msg);
    }

    public static void logInfo(String className, String msg) {
        if (msg == null) return;
        SemLog.secI(TAG + className, msg);
    }

    public static void logVerbose(String className, String msg) {
        if (msg == null) return;
        SemLog.secV(TAG + className, msg);
    }

    public static void sendFeatureSurvey(Context context, String feature, String extra, String value) {
        // Nothing is sent unless a context is given and the floating feature flag is true. app_id
        // is always set, feature, extra and value are added only when non-null, and the broadcast
        // is limited to one target package.
        if (context != null && SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
            ContentValues values = new ContentValues();
            values.put("app_id", "com.samsung.android.sm.policy");
            if (feature != null) {
                values.put("feature", feature);
            }
            if (extra != null) {
                values.put("extra", extra);
            }
            if (value != null) {
                values.put("value", value);
            }
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", values);
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }
}
