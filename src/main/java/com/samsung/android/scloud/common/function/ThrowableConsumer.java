package com.samsung.android.scloud.common.function;

/**
 * One-argument consumer whose accept declares no checked exceptions.
 */
@FunctionalInterface
public interface ThrowableConsumer<T> {
    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t);
}
