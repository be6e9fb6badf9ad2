/*
 * The hash waits until FaultBarrier calls get, so a NoSuchAlgorithmException from the factory's
 * implementation becomes a failed Response instead of escaping. factory.impl is read at that
 * moment, not at construction.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of value, through the factory's implementation.
 */
public final class Sha1StringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String value;
    public final UtilityFactory factory;

    public Sha1StringSupplier(final UtilityFactory factory, final String value) {
        this.factory = factory;
        this.value = value;
    }

    @Override
    public String get() throws NoSuchAlgorithmException {
        return factory.impl.getSHA1Hash(value);
    }
}
