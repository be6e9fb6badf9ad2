/*
 * A singleton FaultBarrier supplier that returns the system property ril.sales_code, read afresh
 * each time get is called.
 */
package com.samsung.scsp.common;

import android.os.SemSystemProperties;

import com.samsung.scsp.error.FaultBarrier;

public final class TertiarySalesCodeSupplier implements FaultBarrier.ThrowableSupplier {
    public static final TertiarySalesCodeSupplier INSTANCE = new TertiarySalesCodeSupplier();

    private TertiarySalesCodeSupplier() {}

    @Override
    public Object get() {
        return SemSystemProperties.get("ril.sales_code");
    }
}
