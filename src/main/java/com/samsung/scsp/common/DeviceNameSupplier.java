/*
 * Reads the device name the user sees from the global Settings table; the result is null when the
 * setting is unset. UtilityImpl.deviceName tries it first.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.provider.Settings;

import com.samsung.scsp.error.FaultBarrier;

public final class DeviceNameSupplier implements FaultBarrier.ThrowableSupplier {
    public final Context context;

    public DeviceNameSupplier(Context context) {
        this.context = context;
    }

    @Override
    public String get() {
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }
}
