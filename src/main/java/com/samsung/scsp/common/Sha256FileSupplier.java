/*
 * Hashes a file's bytes with SHA-256 by opening the file and handing the stream to
 * Sha256StreamSupplier. Try-with-resources closes the stream even when hashing throws, and a
 * missing file raises an IOException.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public final class Sha256FileSupplier implements FaultBarrier.ThrowableSupplier {
    public final File file;

    public Sha256FileSupplier(File f) {
        file = f;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        try (FileInputStream fis = new FileInputStream(file)) {
            return new Sha256StreamSupplier(fis).get();
        }
    }
}
