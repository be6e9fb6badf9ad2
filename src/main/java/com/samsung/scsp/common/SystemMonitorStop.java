/*
 * Calls unregister on the given SystemMonitor when run, the counterpart of SystemMonitorStart as a
 * FaultBarrier runnable.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class SystemMonitorStop implements FaultBarrier.ThrowableRunnable {
    public final SystemMonitor monitor;

    public SystemMonitorStop(final SystemMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.unregister();
    }
}
