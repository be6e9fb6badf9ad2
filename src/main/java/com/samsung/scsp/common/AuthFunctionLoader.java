/*
 * A singleton throwing runnable that loads the auth function by reflection. It declares the
 * reflective exceptions instead of catching them, so whoever runs it must deal with a failed load.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class AuthFunctionLoader implements FaultBarrier.ThrowableRunnable {
    public static final AuthFunctionLoader INSTANCE = new AuthFunctionLoader();

    private AuthFunctionLoader() {}

    /**
     * Creates the caller's AuthFunction from the class name that InitializeTask stored.
     */
    @Override
    public void run() throws ReflectiveOperationException {
        String name = new PreferenceItem<>(new Preferences(InitializeTask.PREFERENCES_NAME), InitializeTask.AUTH_FUNCTION, "").get();
        // An empty stored name (the default) or a class without an accessible no-argument
        // constructor makes this throw a ReflectiveOperationException.
        AuthFunctionFactory.function = (AuthFunction) Class.forName(name).getDeclaredConstructor().newInstance();
    }
}
