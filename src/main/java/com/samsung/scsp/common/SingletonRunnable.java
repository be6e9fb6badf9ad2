package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Single shared instance; holds no per-call state.
 */
public final class SingletonRunnable implements FaultBarrier.ThrowableRunnable {
    public static final SingletonRunnable INSTANCE = new SingletonRunnable();

    private SingletonRunnable() {}
}
