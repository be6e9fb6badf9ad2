package com.sec.android.diagmonagent.log.provider;

import android.content.Context;

/**
 * Stand-in for the device's diagnostics agent (one report, under the name Telemetry calls), which
 * no registry serves: it only holds the values it is given.
 */
public class d {
    final Context context;
    String eventName;
    int resultCode;
    String description;
    boolean o;
    String logPath;

    public d(Context context) {
        this.context = context;
    }

    public d p(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public d m(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public d l(String description) {
        this.description = description;
        return this;
    }

    public d o(boolean value) {
        o = value;
        return this;
    }

    public d n(String logPath) {
        this.logPath = logPath;
        return this;
    }

    @Override
    public String toString() {
        return "eventName=" + eventName + ", resultCode=" + resultCode + ", description=" + description
                + ", o=" + o + ", logPath=" + logPath;
    }
}
