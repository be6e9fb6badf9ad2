package com.samsung.scsp.framework.core;

import android.util.Log;

/**
 * Logging of the SDK through android.util.Log; debug payloads are written only when
 * isLogEnabled(), that is when the "SCSP" tag is loggable at DEBUG.
 */
public class LOG {
    private static final String TAG = "SCSP";

    public static boolean isLogEnabled() {
        // DEBUG is not loggable for a tag by default, so this stays false until the SCSP tag's
        // level is lowered.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        // Every message goes under the one SCSP tag with the caller's tag in brackets, such as
        // "[Net] sent". d itself does not check isLogEnabled.
        Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, "[" + tag + "] " + msg, throwable);
    }
}
