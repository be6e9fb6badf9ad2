/*
 * Hashes a string with SHA-256 by encoding it as UTF-8 and feeding the bytes to
 * Sha256StreamSupplier through an in-memory stream. Strings and files therefore share one digest
 * path.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

public final class Sha256StringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String value;

    public Sha256StringSupplier(String str) {
        value = str;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        return new Sha256StreamSupplier(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8))).get();
    }
}
