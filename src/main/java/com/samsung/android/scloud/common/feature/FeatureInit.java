/*
 * Contract for registering a listener that builds its feature set.
 */
package com.samsung.android.scloud.common.feature;

import com.samsung.android.scloud.common.feature.contract.FeatureFlagInitListener;

/**
 * @hide
 */
public interface FeatureInit {
    void registerListener(FeatureFlagInitListener initListener);
}
