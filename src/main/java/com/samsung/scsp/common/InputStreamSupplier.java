package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.InputStream;

/**
 * Carries an input stream by reference; this class never closes it.
 */
public final class InputStreamSupplier implements FaultBarrier.ThrowableSupplier {
    public final InputStream stream;

    public InputStreamSupplier(final InputStream stream) {
        this.stream = stream;
    }
}
