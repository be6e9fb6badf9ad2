package com.samsung.android.scloud.common.function;

import com.samsung.android.scloud.common.exception.SCException;

/**
 * Represents a function that accepts two arguments and produces a result.This is the two-arity specialization of {@link CheckedFunction}.
 *
 * @param <T> the type of the first argument to the function
 * @param <U> the type of the second argument to the function
 * @param <R> the type of the result of the function
 * see SCException
 */
@FunctionalInterface
public interface CheckedBiFunction<T, U, R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param t the first function argument
     * @param u the second function argument
     * @return the function result
     * @throws SCException the SCException is thrown
     */
    R apply(T t, U u) throws SCException;

}
