package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Holds a factory and a file together so one FaultBarrier supplier object carries both inputs.
 */
public final class UtilityFileSupplier implements FaultBarrier.ThrowableSupplier {
    public final File file;
    public final UtilityFactory factory;

    public UtilityFileSupplier(final UtilityFactory factory, final File file) {
        this.factory = factory;
        this.file = file;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        return factory.impl.getSHA1Hash(file);
    }
}
