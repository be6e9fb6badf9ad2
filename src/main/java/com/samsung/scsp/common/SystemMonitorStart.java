/*
 * Calls register on the given SystemMonitor when run, packaging the start of monitoring as a
 * FaultBarrier runnable.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class SystemMonitorStart implements FaultBarrier.ThrowableRunnable {
    public final SystemMonitor monitor;

    public SystemMonitorStart(final SystemMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.register();
    }
}
