package com.samsung.android.feature;

import android.os.SystemProperties;

/**
 * Stand-in for the device framework's SemCscFeature, which no registry serves: a feature is the
 * system property of the same name (a test sets it with ShadowSystemProperties.override); an
 * absent one gives false or "".
 */
public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return SystemProperties.getBoolean(key, false);
    }

    public String getString(String key) {
        return SystemProperties.get(key, "");
    }
}
