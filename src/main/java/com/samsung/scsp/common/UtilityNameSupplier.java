package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.security.NoSuchAlgorithmException;

/**
 * Pairs a factory with a name string as one FaultBarrier supplier.
 */
public final class UtilityNameSupplier implements FaultBarrier.ThrowableSupplier {
    public final String name;
    public final UtilityFactory factory;

    public UtilityNameSupplier(final UtilityFactory factory, final String name) {
        this.factory = factory;
        this.name = name;
    }

    @Override
    public String get() throws NoSuchAlgorithmException {
        return factory.impl.getSHA1Hash(name);
    }
}
