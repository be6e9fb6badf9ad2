/*
 * Callbacks for when a request with the given id starts and closes.
 */
package com.samsung.scsp.framework.core.listeners;

public interface NetworkStatusListener {
    void onStarted(int requestId);
    void onClosed(int requestId);
}
