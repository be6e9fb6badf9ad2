package com.samsung.android.scloud.common.function;

/**
 * Operation with no arguments and no result; it declares no checked exceptions.
 */
public interface CheckedVoidFunction {
    /**
     * Applies this function.
     */
    void apply();
}
