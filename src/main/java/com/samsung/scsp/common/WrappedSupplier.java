/*
 * Delegates get() on each call to the stored FaultBarrier supplier, returning its result and
 * letting any Throwable it throws pass through.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Wraps another supplier; get() calls it.
 */
public final class WrappedSupplier implements FaultBarrier.ThrowableSupplier {
    public final FaultBarrier.ThrowableSupplier supplier;

    public WrappedSupplier(final FaultBarrier.ThrowableSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object get() throws Throwable {
        return supplier.get();
    }
}
