package com.samsung.scsp.error;

/**
 * The application's log tag, given to Logger.initialize.
 */
public class LoggerConfig {
    public final String tag;

    public LoggerConfig(String tag) {
        // Logger.initialize wraps this in brackets, so pass it without them.
        this.tag = tag;
    }
}
