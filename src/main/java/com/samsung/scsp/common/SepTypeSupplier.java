/*
 * A singleton FaultBarrier supplier that returns the
 * SEC_FLOATING_FEATURE_COMMON_CONFIG_SEP_CATEGORY floating feature, passing an empty string as the
 * default.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class SepTypeSupplier implements FaultBarrier.ThrowableSupplier {
    public static final SepTypeSupplier INSTANCE = new SepTypeSupplier();

    private SepTypeSupplier() {}

    @Override
    public Object get() {
        return SEPWrapper.getStringFloatingFeature("SEC_FLOATING_FEATURE_COMMON_CONFIG_SEP_CATEGORY", "");
    }
}
