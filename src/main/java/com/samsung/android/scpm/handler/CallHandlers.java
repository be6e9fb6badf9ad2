/*
 * Two fixed tables map a name to a Bundle-to-Bundle function. Register and unregister sit under
 * bare method names. The policy service's initialize, getStatus and getLastError sit under
 * "service/method" keys. Map.of makes both tables unmodifiable and rejects duplicate keys when the
 * class loads.
 */
package com.samsung.android.scpm.handler;

import android.os.Bundle;

import com.samsung.android.scpm.configuration.GetLastError;
import com.samsung.android.scpm.configuration.GetStatus;
import com.samsung.android.scpm.configuration.Initialize;
import com.samsung.android.scpm.registration.Register;
import com.samsung.android.scpm.registration.Unregister;

import java.util.Map;
import java.util.function.Function;

/**
 * Method handlers run for the method name first; keyed handlers are keyed "service/method".
 */
public class CallHandlers {
    public static final Map<String, Function<Bundle, Bundle>> methodHandlers = Map.of(
            "register", new Register(),
            "unregister", new Unregister());

    public static final Map<String, Function<Bundle, Bundle>> keyedHandlers = Map.of(
            "policy/initialize", new Initialize(),
            "policy/getStatus", new GetStatus(),
            "policy/getLastError", new GetLastError());
}
