package com.samsung.scsp.common;

import android.util.Base64;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries a byte array by reference; the array is not copied.
 */
public final class ByteArraySupplier implements FaultBarrier.ThrowableSupplier {
    public final byte[] data;

    public ByteArraySupplier(final byte[] data) {
        this.data = data;
    }

    @Override
    public String get() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
