package com.samsung.scsp.common;

import android.content.pm.PackageManager;

import com.samsung.scsp.error.FaultBarrier;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Pairs a factory with a string name as one FaultBarrier supplier.
 */
public final class UtilityStringSupplier implements FaultBarrier.ThrowableSupplier {
    public final String name;
    public final UtilityFactory factory;

    public UtilityStringSupplier(final UtilityFactory factory, final String name) {
        this.factory = factory;
        this.name = name;
    }

    @Override
    public String get() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException {
        return factory.impl.signature(name);
    }
}
