package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Wraps another supplier, keeping a reference to it without calling it.
 */
public final class WrappedSupplier implements FaultBarrier.ThrowableSupplier {
    public final FaultBarrier.ThrowableSupplier supplier;

    public WrappedSupplier(final FaultBarrier.ThrowableSupplier supplier) {
        this.supplier = supplier;
    }
}
