package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Single shared instance passed to FaultBarrier calls.
 */
public final class SharedSupplier implements FaultBarrier.ThrowableSupplier {
    public static final SharedSupplier INSTANCE = new SharedSupplier();

    private SharedSupplier() {}
}
