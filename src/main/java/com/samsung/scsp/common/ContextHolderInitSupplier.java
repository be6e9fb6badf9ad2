/*
 * A singleton supplier whose get() calls ContextFactory.ContextHolder.noBaseContext() for its side
 * effect and then returns null.
 */
package com.samsung.scsp.common;

import java.util.function.Supplier;

public final class ContextHolderInitSupplier implements Supplier {
    public static final ContextHolderInitSupplier INSTANCE = new ContextHolderInitSupplier();

    private ContextHolderInitSupplier() {}

    @Override
    public final Object get() {
        ContextFactory.ContextHolder.noBaseContext();
        return null;
    }
}
