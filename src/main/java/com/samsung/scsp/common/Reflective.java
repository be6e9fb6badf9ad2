/*
 * Reads a named field of an object by reflection, given the class name as a string. The
 * constructor loads the class once and caches it in a static map. A class that can't be loaded is
 * not cached, so each later construction tries again, and until then get returns the default and
 * isInstance returns false.
 */
package com.samsung.scsp.common;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Reflective<T> {
    private static final Map<String, Class> CLASS_CACHE_MAP = new HashMap<>();
    private final Object obj;
    private final String className;

    private Reflective(Object obj, String className) {
        this.obj = obj;
        this.className = className;

        if (!CLASS_CACHE_MAP.containsKey(className)) {
            try {
                CLASS_CACHE_MAP.put(className, Class.forName(className));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static <T> Reflective<T> of(Object obj, String className) {
        return new Reflective<>(obj, className);
    }

    public T get(String fieldName, T defaultValue) {
        try {
            Class clazz = CLASS_CACHE_MAP.get(className);
            if (clazz != null) {
                Field field = clazz.getDeclaredField(fieldName);
                // setAccessible lets private fields be read; any reflection failure, such as a
                // missing field, falls back to defaultValue.
                field.setAccessible(true);
                // The cast is unchecked, so a field of another type surfaces only when the caller
                // uses the result as T.
                return (T) field.get(this.obj);
            }
        } catch (Throwable t) {
            // Fall back to the default value.
        }

        return defaultValue;
    }

    public boolean isInstance() {
        Class clazz = CLASS_CACHE_MAP.get(className);
        if (clazz != null) {
            return clazz.isInstance(this.obj);
        }

        return false;
    }
}
