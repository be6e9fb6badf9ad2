package com.samsung.scsp.common;

import android.util.Base64;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Base64 of data on one line; the array is not copied.
 */
public final class Base64Supplier implements FaultBarrier.ThrowableSupplier {
    /**
     * The array is read only when get runs, so later changes to it show in the result.
     */
    public final byte[] data;

    public Base64Supplier(final byte[] data) {
        this.data = data;
    }

    @Override
    public String get() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
