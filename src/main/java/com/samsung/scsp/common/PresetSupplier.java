package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Single shared instance passed to FaultBarrier calls.
 */
public final class PresetSupplier implements FaultBarrier.ThrowableSupplier {
    public static final PresetSupplier INSTANCE = new PresetSupplier();

    private PresetSupplier() {}
}
