package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries one int value into a FaultBarrier supplier.
 */
public final class IntSupplier implements FaultBarrier.ThrowableSupplier {
    public final int value;

    public IntSupplier(final int value) {
        this.value = value;
    }
}
