/*
 * Marker type for event sources; its value is 0 unless overridden.
 */
package com.samsung.scsp.common;

public interface DesignCodePublisher {
    default int value() {
        return 0;
    }
}
