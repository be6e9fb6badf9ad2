package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of the stream, through the factory's implementation; the stream is not closed here.
 */
public final class Sha1StreamSupplier implements FaultBarrier.ThrowableSupplier {
    public final InputStream stream;
    public final UtilityFactory factory;

    public Sha1StreamSupplier(final UtilityFactory factory, final InputStream stream) {
        this.factory = factory;
        this.stream = stream;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        // The caller keeps ownership of the stream and closes it after get; factory.impl is read
        // when get runs.
        return factory.impl.getSHA1Hash(stream);
    }
}
