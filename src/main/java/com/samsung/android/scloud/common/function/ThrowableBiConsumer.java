package com.samsung.android.scloud.common.function;

/**
 * Two-argument consumer whose accept declares no checked exceptions.
 */
@FunctionalInterface
public interface ThrowableBiConsumer<T,U> {
    /**
     * Performs this operation on the given arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     */
    void accept(T t, U u);
}
