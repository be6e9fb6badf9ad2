package com.samsung.android.feature;

import android.os.SystemProperties;

/**
 * Stand-in for the device framework's SemFloatingFeature, which no registry serves: a feature is
 * the system property of the same name (a test sets it with ShadowSystemProperties.override); an
 * absent one gives the caller's default.
 */
public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
