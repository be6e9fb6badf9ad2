package com.samsung.android.scloud.common.function;

import com.samsung.android.scloud.common.exception.SCException;

/**
 * Represents an operation that accepts no arguments and returns no result.
 * see SCException
 */
@FunctionalInterface
public interface ThrowableVoidFunction {

    /**
     * Applies this function.
     *
     * @throws SCException the SCException is thrown
     */
    void apply() throws SCException;

}
