/*
 * Checks, at each get(), whether the currently active network carries a given NetworkCapabilities
 * transport type, looking up ConnectivityManager through ContextFactory's application context.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.samsung.scsp.error.FaultBarrier;

public final class TransportConnectedSupplier implements FaultBarrier.ThrowableSupplier {
    public final int transportType;

    public TransportConnectedSupplier(final int transportType) {
        this.transportType = transportType;
    }

    /**
     * Whether the active network has the given transport type, e.g.
     * NetworkCapabilities.TRANSPORT_WIFI.
     */
    @Override
    public Boolean get() {
        ConnectivityManager cm = (ConnectivityManager) ContextFactory.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // With no active network or no known capabilities, capabilities is null and the answer is
        // false rather than an exception.
        return capabilities != null && capabilities.hasTransport(transportType);
    }
}
