/*
 * Creates a new instance of the stored class through its no-argument declared constructor;
 * reflective failures such as a missing constructor surface as ReflectiveOperationException.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

public final class NewInstanceSupplier implements FaultBarrier.ThrowableSupplier {
    @SuppressWarnings("rawtypes")
    public final Class type;

    public NewInstanceSupplier(@SuppressWarnings("rawtypes") final Class type) {
        this.type = type;
    }

    @Override
    public Object get() throws ReflectiveOperationException {
        return type.getDeclaredConstructor().newInstance();
    }
}
