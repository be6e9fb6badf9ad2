/*
 * Keeps feature listeners in one static set shared by all instances, and runs their makeFeature
 * calls.
 */
package com.samsung.android.scloud.common.feature;

import com.samsung.android.scloud.common.feature.contract.FeatureFlagInitListener;

import java.util.HashSet;
import java.util.Set;

/**
 * @hide
 */
public class FeatureInitImpl implements FeatureInit {
    private static Set<FeatureFlagInitListener> mInitListeners = new HashSet<>();

    @Override
    public void registerListener(FeatureFlagInitListener initListener) {
        mInitListeners.add(initListener);

        // Each registration reruns makeFeature on every listener registered so far, in HashSet
        // order. Registering the same listener again adds nothing to the set but still triggers
        // another pass.
        mInitListeners.forEach(m -> {
            if (ContextHolder.getInstance().getContext() == null) {
                ContextHolder.getInstance().setContext(m.getContext());
            }
            m.makeFeature();
        });
    }
}
