package com.samsung.scsp.error;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Logs to android.util.Log under the given tag, prefixed with the application's tag once
 * initialize has run.
 */
public class Logger {
    /**
     * The prefix is static, so initialize changes it for every Logger, including ones created
     * earlier.
     */
    private static String prefix = "";
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }

    public static void initialize(LoggerConfig config) {
        // For example, tag "App" gives "[App]", so Logger.get("Net") logs under "[App]Net".
        prefix = "[" + config.tag + "]";
    }

    public void i(String msg) {
        Log.i(prefix + tag, msg);
    }

    /**
     * The message is built only when this is called.
     */
    public void d(Supplier<String> msg) {
        Log.d(prefix + tag, msg.get());
    }

    public void e(String msg) {
        Log.e(prefix + tag, msg);
    }

    public void e(String msg, Throwable throwable) {
        Log.e(prefix + tag, msg, throwable);
    }
}
