/*
 * A singleton FaultBarrier supplier returning the device model string from Build.MODEL; its
 * private constructor leaves INSTANCE as the only one.
 */
package com.samsung.scsp.common;

import android.os.Build;

import com.samsung.scsp.error.FaultBarrier;

public final class ModelNameSupplier implements FaultBarrier.ThrowableSupplier {
    public static final ModelNameSupplier INSTANCE = new ModelNameSupplier();

    private ModelNameSupplier() {
    }

    /**
     * Third device name source: the model name.
     */
    @Override
    public String get() {
        return Build.MODEL;
    }
}
