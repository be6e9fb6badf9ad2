package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Pairs a factory with a string name as one FaultBarrier supplier.
 */
public final class UtilityStringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String name;
    public final UtilityFactory factory;

    public UtilityStringSupplier(final UtilityFactory factory, final String name) {
        this.factory = factory;
        this.name = name;
    }
}
