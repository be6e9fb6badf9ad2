package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class DefaultSupplier implements FaultBarrier.ThrowableSupplier {
    /**
     * Shared single instance; the private constructor prevents any other instance.
     */
    public static final DefaultSupplier instance = new DefaultSupplier();

    private DefaultSupplier() {}
}
