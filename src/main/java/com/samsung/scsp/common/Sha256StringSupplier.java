package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Holds the string to hash; empty result on failure.
 */
public final class Sha256StringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String value;

    public Sha256StringSupplier(String str) {
        value = str;
    }
}
