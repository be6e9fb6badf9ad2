package com.samsung.android.scloud.common.feature.contract;

/**
 * Read-only access to feature values, looked up by feature name.
 */
public interface FeatureFlag {
    /**
     * Get boolean from feature prop
     */
    boolean isFeatureEnabled(String featureName);

    /**
     * Get Int from feature prop
     */
    int getFeatureInt(String featureName);

    /**
     * Get String from feature prop
     */
    String getFeatureStr(String featureName);
}
