package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Single shared instance passed to FaultBarrier calls.
 */
public final class ConstantSupplier implements FaultBarrier.ThrowableSupplier {
    public static final ConstantSupplier INSTANCE = new ConstantSupplier();

    private ConstantSupplier() {}
}
