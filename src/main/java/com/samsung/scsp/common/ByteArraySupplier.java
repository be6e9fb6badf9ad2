package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries a byte array by reference; the array is not copied.
 */
public final class ByteArraySupplier implements FaultBarrier.ThrowableSupplier {
    public final byte[] data;

    public ByteArraySupplier(final byte[] data) {
        this.data = data;
    }
}
