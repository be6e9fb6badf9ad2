package com.sec.android.diagmonagent.log.provider;

import android.content.Context;
import android.util.Log;

import com.sec.android.diagmonagent.log.provider.i.LogConstants;

/**
 * Stand-in for the device's diagnostics agent (its entry points, under the names Telemetry calls),
 * which no registry serves: it takes the configuration and the reports and logs them.
 */
public class c {
    private static a_2 configuration;

    public static void x(a_2 config) {
        configuration = config;
        Log.i(LogConstants.TAG, "configuration: " + config);
    }

    public static void n(Context context) {
        Log.i(LogConstants.TAG, "ready: " + configuration);
    }

    public static void m(Context context, d report) {
        Log.i(LogConstants.TAG, "report: " + report);
    }
}
