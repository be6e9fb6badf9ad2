/*
 * Builds a Listeners set that uses the given network-status and progress listeners. It adds a
 * response listener that stores whatever response arrives, so the caller can fetch it afterwards
 * through getResult.
 */
package com.samsung.scsp.framework.core.listeners;

import android.content.ContentValues;

public class CreateListeners {
    /**
     * Starts as a placeholder object rather than null, so getResult before any response, or after
     * an error, returns this placeholder.
     */
    private Object result = new Object();
    private Listeners listeners = new Listeners();

    private CreateListeners(NetworkStatusListener networkStatusListener, ProgressListener progressListener) {
        this.listeners.networkStatusListener = networkStatusListener;
        this.listeners.progressListener = progressListener;
        // A null response overwrites the placeholder with null.
        this.listeners.responseListener = new ResponseListener<Object>() {
            @Override
            public void onResponse(Object result) {
                CreateListeners.this.result = result;
            }

            // Errors are ignored here, so the stored result stays unchanged.
            @Override
            public void onError(long statusCode, ContentValues error) {
            }
        };
    }

    public static CreateListeners create(NetworkStatusListener networkStatusListener, ProgressListener progressListener) {
        return new CreateListeners(networkStatusListener, progressListener);
    }

    public Listeners getListeners() {
        return listeners;
    }

    /**
     * Returns the last value passed to onResponse, or the initial placeholder.
     */
    public Object getResult() {
        return result;
    }
}
