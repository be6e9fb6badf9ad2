/*
 * Hands its context to ContextFactory.baseContextOf for that call's side effect, then returns the
 * same context as the supplied value.
 */
package com.samsung.scsp.common;

import android.content.Context;

import java.util.function.Supplier;

public final class BaseContextSupplier implements Supplier {
    public final Context context;

    public BaseContextSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ContextFactory.baseContextOf(context);
        return this.context;
    }
}
