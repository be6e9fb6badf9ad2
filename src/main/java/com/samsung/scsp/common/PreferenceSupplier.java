package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

/**
 * Carries one preference item into a FaultBarrier supplier.
 */
public final class PreferenceSupplier implements FaultBarrier.ThrowableSupplier {
    public final PreferenceItem item;

    public PreferenceSupplier(final PreferenceItem item) {
        this.item = item;
    }

    /**
     * The stored value, or the item's default when nothing is stored under its name.
     */
    @Override
    public Object get() {
        Object value = item.preferences.sharedPreferences.getAll().get(item.name);
        return value != null ? value : item.defaultValue;
    }
}
