/*
 * Wraps an AutoCloseable as a throwing runnable so that close() can run under FaultBarrier.run;
 * run() does not catch what close() throws.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class CloseRunnable implements FaultBarrier.ThrowableRunnable {
    public final AutoCloseable closeable;

    public CloseRunnable(AutoCloseable closeable) {
        this.closeable = closeable;
    }

    @Override
    public void run() throws Exception {
        closeable.close();
    }
}
