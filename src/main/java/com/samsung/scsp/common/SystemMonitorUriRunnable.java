package com.samsung.scsp.common;

import android.net.Uri;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Hands a changed Uri to its observer, as one FaultBarrier runnable.
 */
public final class SystemMonitorUriRunnable implements FaultBarrier.ThrowableRunnable {
    public final Uri uri;
    public final SystemMonitorObserver observer;

    public SystemMonitorUriRunnable(final SystemMonitorObserver observer, final Uri uri) {
        this.observer = observer;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Anything the observer throws leaves run, so FaultBarrier.run turns it into a failed
        // Result.
        observer.accept(uri);
    }
}
