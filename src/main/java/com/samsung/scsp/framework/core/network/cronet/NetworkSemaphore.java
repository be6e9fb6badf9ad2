package com.samsung.scsp.framework.core.network.cronet;

import com.samsung.scsp.framework.core.ScspException;

import java.util.concurrent.Semaphore;

/**
 * Holds the calling thread until the request callback (or close) releases it, then hands it the
 * exception the callback met, if any.
 */
class NetworkSemaphore extends Semaphore {
    /**
     * The callback thread writes this before release; the waiting caller reads it after acquire.
     */
    volatile ScspException exception;

    NetworkSemaphore() {
        // Starts with no permits, so acquire blocks until a callback releases one.
        super(0);
    }

    void acquireExceptionally() throws ScspException {
        try {
            acquire();
        } catch (InterruptedException e) {
            throw new ScspException(60000000, "Interrupted while waiting for the response.", e);
        }
        if (exception != null) {
            throw exception;
        }
    }
}
