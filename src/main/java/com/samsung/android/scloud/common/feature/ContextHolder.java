/*
 * Process-wide lazy singleton holding one Android Context. FeatureInitImpl fills it from a
 * registered listener's context while none is set yet.
 */
package com.samsung.android.scloud.common.feature;

import android.content.Context;

/**
 * @hide
 */
public class ContextHolder {
    private Context context;

    public static ContextHolder getInstance() {
        return LazyHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private ContextHolder() {
    }

    private static class LazyHolder {
        private static final ContextHolder INSTANCE = new ContextHolder();
    }
}
