/*
 * Contract for an object that supplies an Android Context and carries out makeFeature.
 */
package com.samsung.android.scloud.common.feature.contract;

import android.content.Context;

public interface FeatureFlagInitListener {
    Context getContext();
    void makeFeature();
}
