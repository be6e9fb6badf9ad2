/*
 * Contract for monitors that can be registered and later unregistered.
 */
package com.samsung.scsp.common;

interface SystemMonitor {
    void register();
    void unregister();
}
