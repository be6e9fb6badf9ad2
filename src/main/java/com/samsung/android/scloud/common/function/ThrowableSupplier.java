/*
 * Functional supplier whose get may throw SCException, ScspException or several checked
 * reflection, encoding and digest exceptions, so lambdas doing such work need no try/catch of
 * their own.
 */
package com.samsung.android.scloud.common.function;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.scsp.framework.core.ScspException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;

@FunctionalInterface
public interface ThrowableSupplier<T> {
    /**
     * Gets a result.
     *
     * @return a result
     */
    T get()
            throws SCException, ScspException, UnsupportedEncodingException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException;
}
