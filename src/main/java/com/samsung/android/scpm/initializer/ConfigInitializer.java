/*
 * Registers an anonymous listener whose getContext returns the application and whose makeFeature
 * asks FeatureFlagMap for its instance. The feature library decides when to call these two
 * methods. The application is captured by the listener and kept as long as the library holds it.
 */
package com.samsung.android.scpm.initializer;

import android.content.Context;

import com.samsung.android.scloud.common.feature.FeatureFlagMap;
import com.samsung.android.scloud.common.feature.FeatureInitImpl;
import com.samsung.android.scloud.common.feature.contract.FeatureFlagInitListener;
import com.samsung.android.scpm.app.ScpmApplication;

/**
 * Hands the application to the feature library, which then loads its feature flags.
 */
public class ConfigInitializer implements ScpmInitializer {
    @Override
    public void initialize(ScpmApplication application) {
        new FeatureInitImpl().registerListener(new FeatureFlagInitListener() {
            @Override
            public Context getContext() {
                return application;
            }

            @Override
            public void makeFeature() {
                // getInstance is called only for its effect; the returned map is not kept.
                FeatureFlagMap.getInstance();
            }
        });
    }
}
