package com.samsung.scsp.common;

import android.content.pm.PackageManager;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries one string value into a FaultBarrier supplier.
 */
public final class StringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String value;

    public StringSupplier(final String value) {
        this.value = value;
    }

    /**
     * Whether the package named value is enabled.
     */
    @Override
    public Boolean get() throws PackageManager.NameNotFoundException {
        PackageManager pm = ContextFactory.getApplicationContext().getPackageManager();
        return pm.getApplicationInfo(value, 0).enabled;
    }
}
