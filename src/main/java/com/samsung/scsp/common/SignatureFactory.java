/*
 * Lazily builds one shared Signature on the first get, using a holder class.
 */
package com.samsung.scsp.common;

public class SignatureFactory {
    public static Signature get() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final Signature INSTANCE = new Signature();
    }
}
