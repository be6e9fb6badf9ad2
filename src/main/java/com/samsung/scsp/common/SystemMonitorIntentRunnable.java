/*
 * Delivers one Intent to a SystemMonitorReceiver's accept as a FaultBarrier runnable; receiver and
 * intent are fixed at construction and handed over unchanged on each run.
 */
package com.samsung.scsp.common;

import android.content.Intent;

import com.samsung.scsp.error.FaultBarrier;

public final class SystemMonitorIntentRunnable implements FaultBarrier.ThrowableRunnable {
    public final Intent intent;
    public final SystemMonitorReceiver receiver;

    public SystemMonitorIntentRunnable(final SystemMonitorReceiver receiver, final Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        receiver.accept(intent);
    }
}
