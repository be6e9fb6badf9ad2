package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries one preference item into a FaultBarrier supplier.
 */
public final class PreferenceSupplier implements FaultBarrier.ThrowableSupplier {
    public final PreferenceItem item;

    public PreferenceSupplier(final PreferenceItem item) {
        this.item = item;
    }
}
