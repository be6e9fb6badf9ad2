package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.File;

/**
 * Holds the file to hash; empty result on failure.
 */
public final class Sha256FileSupplier implements FaultBarrier.ThrowableSupplier {
    public final File file;

    public Sha256FileSupplier(File f) {
        file = f;
    }
}
