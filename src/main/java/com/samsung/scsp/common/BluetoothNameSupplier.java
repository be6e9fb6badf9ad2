/*
 * Reads the device's Bluetooth name from secure settings through the application's content
 * resolver, packaged as a FaultBarrier supplier.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.provider.Settings;

import com.samsung.scsp.error.FaultBarrier;

public final class BluetoothNameSupplier implements FaultBarrier.ThrowableSupplier {
    public final Context context;

    public BluetoothNameSupplier(final Context context) {
        this.context = context;
    }

    /**
     * Second device name source: the Bluetooth name.
     */
    @Override
    public String get() {
        // Settings.Secure.getString yields null when no such setting is stored.
        return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
    }
}
