/*
 * Hashes an InputStream with SHA-256 as a FaultBarrier supplier, reading it in 8 KB chunks.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256StreamSupplier implements FaultBarrier.ThrowableSupplier {
    public final InputStream stream;

    public Sha256StreamSupplier(final InputStream stream) {
        this.stream = stream;
    }

    /**
     * SHA-256 of the rest of the stream, as 64 lowercase hex characters.
     */
    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] buffer = new byte[8192];
        int read;
        // Loops until read returns -1, so the stream is consumed to its end and left open; a
        // second get() on the same stream hashes zero bytes.
        while ((read = stream.read(buffer)) != -1) {
            md.update(buffer, 0, read);
        }
        // Signum 1 keeps the digest positive; a digest starting with byte 0x00 gives BigInteger
        // fewer than 64 hex digits, which %064x pads back with leading zeros.
        return String.format("%064x", new BigInteger(1, md.digest()));
    }
}
