package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries one string value into a FaultBarrier supplier.
 */
public final class StringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String value;

    public StringSupplier(final String value) {
        this.value = value;
    }
}
