package com.samsung.android.scloud.common.exception;

import com.samsung.android.scloud.common.function.ThrowableSupplier;

/**
 * Supplier that rethrows the wrapped exception.
 */
public final class RethrowSupplier implements ThrowableSupplier {
    public final Throwable throwable;

    /**
     * Constructor.
     *
     * @param throwable Throwable
     */
    public RethrowSupplier(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Throws the wrapped Throwable unchecked; never returns.
     */
    @Override
    public final Object get() {
        // Throws the stored throwable as-is, even if it is checked.
        return ExceptionHandler.throwUnchecked(throwable);
    }
}
