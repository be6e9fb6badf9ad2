package com.samsung.scsp.common;

import android.content.Context;

import java.util.function.Supplier;

public class ContextFactory {
    /**
     * Suppliers default to returning null, so the getters give null until a context is attached.
     */
    static class ContextHolder {
        private Supplier<Context> baseContext = () -> null;
        private Supplier<Context> applicationContext = () -> null;

        private ContextHolder() {}

        static Context _lambda$new$0() {
            return null;
        }

        static Context _lambda$new$1() {
            return null;
        }
    }

    private static final ContextHolder contextHolder = new ContextHolder();

    public static void attachApplicationContext(Context context) {
        // The context is captured in a lambda, and each call replaces the one before.
        contextHolder.applicationContext = () -> context;
    }

    public static void attachBaseContext(Context context) {
        contextHolder.baseContext = () -> context;
    }

    static Context _lambda$attachApplicationContext$1(Context context) {
        return context;
    }

    static Context _lambda$attachBaseContext$0(Context context) {
        return context;
    }

    public static Context getApplicationContext() {
        return contextHolder.applicationContext.get();
    }

    public static Context getBaseContext() {
        return contextHolder.baseContext.get();
    }
}
