package com.samsung.android.util;

import android.util.Log;

/**
 * Stand-in for the device framework's SemLog, which no registry serves: writes to android.util.Log.
 */
public class SemLog {
    public static int secD(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int secD(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    public static int secE(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int secI(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int secV(String tag, String msg) {
        return Log.v(tag, msg);
    }
}
