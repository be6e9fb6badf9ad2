package com.samsung.scsp.common;

import android.content.Context;
import android.provider.Settings;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries a single Context into a FaultBarrier supplier.
 */
public final class ContextSupplier implements FaultBarrier.ThrowableSupplier {
    public final Context context;

    public ContextSupplier(final Context context) {
        this.context = context;
    }

    /**
     * Second device name source: the Bluetooth name.
     */
    @Override
    public String get() {
        return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
    }
}
