/*
 * Typed view of one named entry in the SharedPreferences held by a Preferences object. get reads
 * the entry through PreferenceSupplier under FaultBarrier and falls back to the default. accept
 * writes it with the editor call that matches the value's runtime class, using apply, so the
 * change is queued rather than committed synchronously.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class PreferenceItem<T> implements Supplier<T>, Consumer<T> {
    /**
     * Maps each supported value class to its editor call; for example, accept(5) finds Integer and
     * calls putInt under this item's name.
     */
    private static final Map<Class<?>, BiConsumer<PreferenceItem<?>, Object>> SETTERS = new HashMap<>();
    static {
        SETTERS.put(Boolean.class, (holder, value) ->
                holder.preferences.sharedPreferences.edit().putBoolean(holder.name, (Boolean) value).apply());
        SETTERS.put(Float.class, (holder, value) ->
                holder.preferences.sharedPreferences.edit().putFloat(holder.name, (Float) value).apply());
        SETTERS.put(Integer.class, (holder, value) ->
                holder.preferences.sharedPreferences.edit().putInt(holder.name, (Integer) value).apply());
        SETTERS.put(Long.class, (holder, value) ->
                holder.preferences.sharedPreferences.edit().putLong(holder.name, (Long) value).apply());
        SETTERS.put(String.class, (holder, value) ->
                holder.preferences.sharedPreferences.edit().putString(holder.name, (String) value).apply());
        //noinspection unchecked
        SETTERS.put(Set.class, (holder, value) ->
                holder.preferences.sharedPreferences.edit().putStringSet(holder.name, (Set<String>) value).apply());
    }

    final Preferences preferences;
    final String name;
    final T defaultValue;

    public PreferenceItem(Preferences preferences, String name, T defaultValue) {
        this.preferences = preferences;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public void accept(T value) {
        // The first entry whose key class matches is used. A value of an unlisted type, or null,
        // matches no entry and is ignored without error.
        SETTERS.entrySet().stream()
                .filter(entry -> entry.getKey().isInstance(value))
                .findAny()
                .ifPresent(entry -> entry.getValue().accept(this, value));
    }

    @Override
    public T get() {
        // The result's obj field is cast to T without a check.
        return (T) FaultBarrier.get(new PreferenceSupplier(this), defaultValue).obj;
    }

    /** @noinspection unused*/
    public void remove() {
        this.preferences.sharedPreferences.edit().remove(name).apply();
    }
}
