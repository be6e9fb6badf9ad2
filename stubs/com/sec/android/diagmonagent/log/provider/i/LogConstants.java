package com.sec.android.diagmonagent.log.provider.i;

/**
 * Stand-in for the device's diagnostics agent (its log constants, used by ZipUtil), which no
 * registry serves.
 */
public class LogConstants {
    public static final String TAG = "DIAGMON";
}
