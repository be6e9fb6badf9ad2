/*
 * A fixed two-entry table for register and unregister of the policy service, each a
 * Bundle-to-Bundle function, keyed in the same "service/method" form as CallHandlers' keyed table.
 */
package com.samsung.android.scpm.handler;

import android.os.Bundle;

import com.samsung.android.scpm.configuration.ConfigurationWhenRegister;
import com.samsung.android.scpm.configuration.ConfigurationWhenUnregister;

import java.util.Map;
import java.util.function.Function;

/**
 * What a service does after a method handler succeeded, keyed "service/method".
 */
public class ServiceHandlers {
    public static final Map<String, Function<Bundle, Bundle>> handlers = Map.of(
            "policy/register", new ConfigurationWhenRegister(),
            "policy/unregister", new ConfigurationWhenUnregister());
}
