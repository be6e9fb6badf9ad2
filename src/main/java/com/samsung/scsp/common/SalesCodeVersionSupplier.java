/*
 * A singleton FaultBarrier supplier that returns the system property ril.official_cscver on each
 * call; its private constructor keeps INSTANCE the only object.
 */
package com.samsung.scsp.common;

import android.os.SemSystemProperties;

import com.samsung.scsp.error.FaultBarrier;

public final class SalesCodeVersionSupplier implements FaultBarrier.ThrowableSupplier {
    public static final SalesCodeVersionSupplier INSTANCE = new SalesCodeVersionSupplier();

    private SalesCodeVersionSupplier() {}

    @Override
    public Object get() {
        return SemSystemProperties.get("ril.official_cscver");
    }
}
