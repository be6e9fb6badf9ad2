/*
 * Looks up the named package through the application's PackageManager and reports its enabled
 * flag. A package that is not installed throws NameNotFoundException, which a FaultBarrier caller
 * turns into its default value.
 */
package com.samsung.scsp.common;

import android.content.pm.PackageManager;

import com.samsung.scsp.error.FaultBarrier;

public final class PackageEnabledSupplier implements FaultBarrier.ThrowableSupplier {
    public final String packageName;

    public PackageEnabledSupplier(final String packageName) {
        this.packageName = packageName;
    }

    /**
     * Whether the package named packageName is enabled.
     */
    @Override
    public Boolean get() throws PackageManager.NameNotFoundException {
        PackageManager pm = ContextFactory.getApplicationContext().getPackageManager();
        return pm.getApplicationInfo(packageName, 0).enabled;
    }
}
