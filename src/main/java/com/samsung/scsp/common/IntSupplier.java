package com.samsung.scsp.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries one int value into a FaultBarrier supplier.
 */
public final class IntSupplier implements FaultBarrier.ThrowableSupplier {
    public final int value;

    public IntSupplier(final int value) {
        this.value = value;
    }

    /**
     * Whether the active network has transport value, e.g. NetworkCapabilities.TRANSPORT_WIFI.
     */
    @Override
    public Boolean get() {
        ConnectivityManager cm = (ConnectivityManager) ContextFactory.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(value);
    }
}
