/*
 * Thin wrapper over android.util.Log that prefixes each tag with "[SCPM]" and drops any call whose
 * message is null. error goes through errorWithThrowable with no throwable.
 */
package com.samsung.android.scpm.util;

import android.util.Log;

import java.util.Locale;

public class Logger {

    public static void debug(String tag, String message) {
        if (message == null) {
            return;
        }
        Log.d("[SCPM]" + tag, message);
    }

    public static void error(String tag, String message) {
        errorWithThrowable(tag, message, null);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (message == null) {
            return;
        }

        // Log.getStackTraceString returns an empty string for null, so a plain error logs as "[E]
        // message " with a trailing space.
        String stackTraceString = Log.getStackTraceString(throwable);
        // Locale.US keeps the formatting independent of the device locale.
        message = String.format(Locale.US, "[E] %s %s", message, stackTraceString);

        Log.e("[SCPM]" + tag, message);
    }

    public static void info(String tag, String message) {
        if (message == null) {
            return;
        }
        Log.i("[SCPM]" + tag, message);
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            return;
        }
        Log.w("[SCPM]" + tag, message);
    }


}
