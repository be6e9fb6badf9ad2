/*
 * Returns a shared AuthFunction, running the loader under FaultBarrier while the field is still
 * null.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public class AuthFunctionFactory {
    static AuthFunction function;

    public static AuthFunction get() {
        if (function == null) {
            FaultBarrier.run(AuthFunctionLoader.INSTANCE);
        }
        return function;
    }
}
