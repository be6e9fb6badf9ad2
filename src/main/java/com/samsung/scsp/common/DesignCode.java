/*
 * Immutable event passed to DesignCodeDispatcher.report. It carries the publisher that consumers
 * filter on, an int code and an optional object, which the two-argument constructor leaves null.
 */
package com.samsung.scsp.common;

public class DesignCode {
    public final DesignCodePublisher publisher;
    public final int value;
    public final Object obj;

    public DesignCode(DesignCodePublisher publisher, int value) {
        this.publisher = publisher;
        this.value = value;
        this.obj = null;
    }

    public DesignCode(DesignCodePublisher publisher, int value, Object obj) {
        this.publisher = publisher;
        this.value = value;
        this.obj = obj;
    }
}
