/*
 * Wraps a SHA-1 file hash from factory.impl.getSHA1Hash as a FaultBarrier supplier; the file is
 * only read when get() runs, and I/O or missing-algorithm errors propagate from there.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of the file, through the factory's implementation.
 */
public final class Sha1FileSupplier implements FaultBarrier.ThrowableSupplier {
    public final File file;
    public final UtilityFactory factory;

    public Sha1FileSupplier(final UtilityFactory factory, final File file) {
        this.factory = factory;
        this.file = file;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        return factory.impl.getSHA1Hash(file);
    }
}
