package com.sec.android.diagmonagent.log.provider;

import android.content.Context;

/**
 * Stand-in for the device's diagnostics agent (its configuration, under the name Telemetry
 * calls), which no registry serves: it only holds the values it is given.
 */
public class a_2 {
    final Context context;
    String serviceId;
    String l;

    public a_2(Context context) {
        this.context = context;
    }

    public a_2 l(String value) {
        l = value;
        return this;
    }

    public a_2 n(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    @Override
    public String toString() {
        return "serviceId=" + serviceId + ", l=" + l;
    }
}
