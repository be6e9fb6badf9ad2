package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry that starts and stops every added monitor together.
 */
public class SystemMonitors {

    private static final SystemMonitors instance = new SystemMonitors();
    private boolean started = false;
    private final Object lock = new Object();
    private final List<SystemMonitor> systemMonitors = new ArrayList<>();

    private SystemMonitors() {
    }

    public static SystemMonitors getInstance() {
        return instance;
    }

    public void add(SystemMonitor systemMonitor) {
        // Not guarded by the lock; adding while start or close iterates can throw
        // ConcurrentModificationException.
        systemMonitors.add(systemMonitor);
    }

    public void close() {
        synchronized (lock) {
            if (started) {
                // Each stop is wrapped separately, so one failing monitor does not keep the rest
                // registered.
                systemMonitors.forEach(m -> FaultBarrier.run(new SystemMonitorStop(m)));
                started = false;
            }
        }
    }

    public void start() {
        synchronized (lock) {
            // The lock only covers queuing the thread; the started check inside runs unlocked, so
            // two quick calls can both start the monitors.
            UtilityFactory.get().async.accept(() -> {
                if (!started) {
                    systemMonitors.forEach(m -> FaultBarrier.run(new SystemMonitorStart(m)));
                    started = true;
                }
            });
        }
    }
}
