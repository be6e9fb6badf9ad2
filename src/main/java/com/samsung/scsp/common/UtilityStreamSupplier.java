package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * Pairs a factory with an input stream; the stream is referenced here, not opened or closed.
 */
public final class UtilityStreamSupplier implements FaultBarrier.ThrowableSupplier {
    public final InputStream stream;
    public final UtilityFactory factory;

    public UtilityStreamSupplier(final UtilityFactory factory, final InputStream stream) {
        this.factory = factory;
        this.stream = stream;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        return factory.impl.getSHA1Hash(stream);
    }
}
