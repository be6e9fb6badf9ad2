/*
 * Unregisters one ConnectivityManager network callback, packaged as a FaultBarrier runnable.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.net.ConnectivityManager;

import com.samsung.scsp.error.FaultBarrier;

public final class NetworkCallbackUnregister implements FaultBarrier.ThrowableRunnable {
    public final ConnectivityManager.NetworkCallback callback;

    public NetworkCallbackUnregister(
            final ConnectivityManager.NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The manager is looked up from ContextFactory's application context each time run
        // executes, so no Context is stored here; only the callback is kept.
        ConnectivityManager cm = (ConnectivityManager) ContextFactory.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.unregisterNetworkCallback(callback);
    }
}
