package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Shared single instance; no per-call state.
 */
public final class StatelessSupplier implements FaultBarrier.ThrowableSupplier {
    public static final StatelessSupplier INSTANCE = new StatelessSupplier();

    private StatelessSupplier() {}
}
