/*
 * Forwards get() to the stored FaultBarrier supplier on every call, passing its result and any
 * Throwable through unchanged; nothing is cached.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class NestedSupplier implements FaultBarrier.ThrowableSupplier {
    public final FaultBarrier.ThrowableSupplier supplier;

    public NestedSupplier(final FaultBarrier.ThrowableSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object get() throws Throwable {
        return supplier.get();
    }
}
