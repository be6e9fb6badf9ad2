/*
 * A singleton FaultBarrier supplier that returns the system property ro.csc.sales_code, read again
 * on every call to get.
 */
package com.samsung.scsp.common;

import android.os.SemSystemProperties;

import com.samsung.scsp.error.FaultBarrier;

public final class PrimarySalesCodeSupplier implements FaultBarrier.ThrowableSupplier {
    public static final PrimarySalesCodeSupplier INSTANCE = new PrimarySalesCodeSupplier();

    private PrimarySalesCodeSupplier() {}

    @Override
    public Object get() {
        return SemSystemProperties.get("ro.csc.sales_code");
    }
}
