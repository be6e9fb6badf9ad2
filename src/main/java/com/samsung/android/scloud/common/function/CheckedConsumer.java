package com.samsung.android.scloud.common.function;

/**
 * Operation taking one argument and returning nothing; it declares no checked exceptions.
 */
@FunctionalInterface
public interface CheckedConsumer<T> {

    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t);
}
