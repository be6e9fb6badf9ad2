/*
 * A singleton supplier whose get() calls ContextFactory.ContextHolder.noApplicationContext() for
 * its side effect and then returns null, whatever that call did.
 */
package com.samsung.scsp.common;

import java.util.function.Supplier;

public final class ContextHolderSecondInitSupplier implements Supplier {
    public static final ContextHolderSecondInitSupplier INSTANCE = new ContextHolderSecondInitSupplier();

    private ContextHolderSecondInitSupplier() {}

    @Override
    public final Object get() {
        ContextFactory.ContextHolder.noApplicationContext();
        return null;
    }
}
