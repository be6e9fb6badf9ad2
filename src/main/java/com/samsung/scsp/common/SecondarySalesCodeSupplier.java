/*
 * A singleton FaultBarrier supplier that reads the system property persist.omc.sales_code each
 * time get runs, with no caching.
 */
package com.samsung.scsp.common;

import android.os.SemSystemProperties;

import com.samsung.scsp.error.FaultBarrier;

public final class SecondarySalesCodeSupplier implements FaultBarrier.ThrowableSupplier {
    public static final SecondarySalesCodeSupplier INSTANCE = new SecondarySalesCodeSupplier();

    private SecondarySalesCodeSupplier() {}

    @Override
    public Object get() {
        return SemSystemProperties.get("persist.omc.sales_code");
    }
}
