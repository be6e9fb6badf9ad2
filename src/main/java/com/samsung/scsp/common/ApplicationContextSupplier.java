/*
 * Hands its context to ContextFactory.applicationContextOf for that call's side effect, then
 * returns the same context as the supplied value.
 */
package com.samsung.scsp.common;

import android.content.Context;

import java.util.function.Supplier;

public final class ApplicationContextSupplier implements Supplier {
    public final Context context;

    public ApplicationContextSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ContextFactory.applicationContextOf(context);
        return this.context;
    }
}
