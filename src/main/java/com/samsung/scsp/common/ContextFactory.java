/*
 * Keeps one static holder with a supplier for an application context and one for a base context.
 * The attach methods replace a supplier with one that returns the given context, and the getters
 * call the current supplier.
 */
package com.samsung.scsp.common;

import android.content.Context;

import java.util.function.Supplier;

public class ContextFactory {
    static class ContextHolder {
        /**
         * Both suppliers start out returning null, so the getters give null rather than throw
         * until a context is attached.
         */
        private Supplier<Context> baseContext = () -> null;
        private Supplier<Context> applicationContext = () -> null;

        private ContextHolder() {}

        static Context noBaseContext() {
            return null;
        }

        static Context noApplicationContext() {
            return null;
        }
    }

    private static final ContextHolder contextHolder = new ContextHolder();

    public static void attachApplicationContext(Context context) {
        contextHolder.applicationContext = () -> context;
    }

    public static void attachBaseContext(Context context) {
        contextHolder.baseContext = () -> context;
    }

    static Context applicationContextOf(Context context) {
        return context;
    }

    static Context baseContextOf(Context context) {
        return context;
    }

    public static Context getApplicationContext() {
        return contextHolder.applicationContext.get();
    }

    public static Context getBaseContext() {
        return contextHolder.baseContext.get();
    }
}
