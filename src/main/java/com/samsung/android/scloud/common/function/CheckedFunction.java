package com.samsung.android.scloud.common.function;

import com.samsung.android.scloud.common.exception.SCException;

/**
 * Represents a function that accepts one argument and produces a result.
 *
 * @param <T> the type of the input to the operation
 * @param <R> the type of the result of the operation
 * see SCException
 */
public interface CheckedFunction<T, R> {

    /**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     * @throws SCException the SCException is thrown
     */
    R apply(T t) throws SCException;


}
