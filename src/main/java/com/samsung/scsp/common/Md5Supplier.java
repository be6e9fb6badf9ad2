/*
 * Passes MD5 hashing of one string to the factory's UtilityImpl, so UtilityFactory.md5 can run it
 * under FaultBarrier. The result is uppercase hex, and I/O or algorithm errors are thrown on.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public final class Md5Supplier implements FaultBarrier.ThrowableSupplier {
    public final UtilityFactory factory;
    public final String input;

    public Md5Supplier(UtilityFactory factory, String input) {
        this.factory = factory;
        this.input = input;
    }

    @Override
    public String get() throws IOException, NoSuchAlgorithmException {
        return factory.impl.md5(input);
    }
}
