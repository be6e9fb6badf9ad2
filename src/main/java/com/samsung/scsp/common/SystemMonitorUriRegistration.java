package com.samsung.scsp.common;

import android.net.Uri;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Pairs an observer with the Uri it is registered for as one FaultBarrier runnable.
 */
public final class SystemMonitorUriRegistration implements FaultBarrier.ThrowableRunnable {
    public final Uri uri;
    public final SystemMonitorObserver observer;

    public SystemMonitorUriRegistration(final SystemMonitorObserver observer, final Uri uri) {
        this.observer = observer;
        this.uri = uri;
    }

    @Override
    public void run() {
        observer.accept(uri);
    }
}
