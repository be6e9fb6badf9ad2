package com.samsung.android.scloud.common.function;

/**
 * Operation taking two arguments and returning nothing; it declares no checked exceptions.
 */
@FunctionalInterface
public interface CheckedBiConsumer<T, U> {
    /**
     * Performs this operation on the given arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     */
    void accept(T t, U u);
}
