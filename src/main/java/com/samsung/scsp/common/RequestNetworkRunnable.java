/*
 * Asks the system ConnectivityManager, taken from the application context, for any network with
 * internet capability and passes it the caller's callback. UtilityImpl.requestNetwork runs this
 * under FaultBarrier.
 */
package com.samsung.scsp.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.samsung.scsp.error.FaultBarrier;

public final class RequestNetworkRunnable implements FaultBarrier.ThrowableRunnable {
    public final ConnectivityManager.NetworkCallback callback;

    public RequestNetworkRunnable(ConnectivityManager.NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ConnectivityManager cm = (ConnectivityManager) ContextFactory.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // The request and its callback stay registered with the system until the callback is
        // unregistered, which UtilityFactory.unregisterNetworkCallback offers.
        cm.requestNetwork(request, callback);
    }
}
