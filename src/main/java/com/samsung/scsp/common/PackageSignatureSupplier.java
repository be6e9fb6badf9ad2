/*
 * Defers a package signature lookup to factory.impl.signature until get() runs, so the
 * package-not-found, algorithm and certificate exceptions it declares reach the FaultBarrier
 * caller rather than the constructor; factory.impl is read anew on each call.
 */
package com.samsung.scsp.common;

import android.content.pm.PackageManager;

import com.samsung.scsp.error.FaultBarrier;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Signature of the package, through the factory's implementation.
 */
public final class PackageSignatureSupplier implements FaultBarrier.ThrowableSupplier {
    public final String packageName;
    public final UtilityFactory factory;

    public PackageSignatureSupplier(final UtilityFactory factory, final String packageName) {
        this.factory = factory;
        this.packageName = packageName;
    }

    @Override
    public String get() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, CertificateException {
        return factory.impl.signature(packageName);
    }
}
