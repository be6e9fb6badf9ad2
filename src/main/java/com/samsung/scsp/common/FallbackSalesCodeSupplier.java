/*
 * Reads the sales code from the file at SEPWrapper.CSC_FILE_PATH for a FaultBarrier caller. A
 * missing or unreadable file throws IOException, and an empty file yields null from readLine.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class FallbackSalesCodeSupplier implements FaultBarrier.ThrowableSupplier {
    public static final FallbackSalesCodeSupplier INSTANCE = new FallbackSalesCodeSupplier();

    private FallbackSalesCodeSupplier() {}

    @Override
    public Object get() throws IOException {
        // The first line of the CSC sales code file.
        try (BufferedReader reader = new BufferedReader(new FileReader(SEPWrapper.CSC_FILE_PATH))) {
            return reader.readLine();
        }
    }
}
