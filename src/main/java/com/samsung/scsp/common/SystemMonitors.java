/*
 * A process-wide registry that starts and stops a list of system monitors together. requested
 * holds the latest wish from start or close, and started tells whether the monitors are live. Both
 * flags and the list are guarded by lock. start() does its work later on a new thread, while
 * close() stops the monitors at once on the calling thread.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.util.ArrayList;
import java.util.List;

public class SystemMonitors {

    private static final SystemMonitors instance = new SystemMonitors();
    private boolean started = false;
    private boolean requested = false;
    private final Object lock = new Object();
    private final List<SystemMonitor> systemMonitors = new ArrayList<>();

    private SystemMonitors() {
    }

    public static SystemMonitors getInstance() {
        return instance;
    }

    public void add(SystemMonitor systemMonitor) {
        synchronized (lock) {
            // A monitor added while the set is started stays idle until close() and then start()
            // run again. close() also calls stop on it.
            systemMonitors.add(systemMonitor);
        }
    }

    public void close() {
        synchronized (lock) {
            // Clearing requested first cancels a start thread that has not yet taken the lock.
            requested = false;
            if (started) {
                systemMonitors.forEach(m -> FaultBarrier.run(new SystemMonitorStop(m)));
                started = false;
            }
        }
    }

    public void start() {
        synchronized (lock) {
            // The thread starts the monitors once, unless close() came before it ran.
            requested = true;
            UtilityFactory.get().async.accept(() -> {
                synchronized (lock) {
                    if (requested && !started) {
                        systemMonitors.forEach(m -> FaultBarrier.run(new SystemMonitorStart(m)));
                        started = true;
                    }
                }
            });
        }
    }
}
