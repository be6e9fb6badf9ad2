package com.samsung.scsp.common;

import android.net.ConnectivityManager;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Used by requestNetwork so registration failures are contained instead of thrown.
 */
public final class RequestNetworkRunnable implements FaultBarrier.ThrowableRunnable {
    public final ConnectivityManager.NetworkCallback callback;

    public RequestNetworkRunnable(ConnectivityManager.NetworkCallback callback) {
        this.callback = callback;
    }
}
