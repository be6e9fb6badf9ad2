package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspException;

/**
 * SDKFactory.initialize: stores the name of the caller's AuthFunction class, which
 * AuthFunctionFactory then creates, and initializes the SDK with that function's app id and the
 * access token as account token.
 */
public final class InitializeTask implements FaultBarrier.ThrowableRunnable {
    static final String PREFERENCES_NAME = "scsp.common.preferences";
    static final String AUTH_FUNCTION = "auth_function";

    public final String host;
    public final String authFunction;
    public final String accessToken;

    public InitializeTask(String host, String authFunction, String accessToken) {
        this.host = host;
        this.authFunction = authFunction;
        this.accessToken = accessToken;
    }

    @Override
    public void run() throws ScspException {
        // The name must be stored before the reset below, so the function created next is built
        // from this name and not the old one.
        new PreferenceItem<>(new Preferences(PREFERENCES_NAME), AUTH_FUNCTION, "").accept(authFunction);
        // A new class name replaces the function created before.
        AuthFunctionFactory.function = null;
        // The app id comes from the newly created function. Failures in initialize leave run as
        // ScspException.
        Scsp.appId(AuthFunctionFactory.get().getAppId())
                .accountToken(accessToken)
                .initialize(ContextFactory.getApplicationContext());
    }
}
