package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Single shared instance passed to FaultBarrier calls.
 */
public final class FixedSupplier implements FaultBarrier.ThrowableSupplier {
    public static final FixedSupplier INSTANCE = new FixedSupplier();

    private FixedSupplier() {}
}
