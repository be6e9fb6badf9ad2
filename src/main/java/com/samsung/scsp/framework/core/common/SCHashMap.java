/*
 * Map from string keys to loosely typed values, with getters that convert a stored value to
 * Integer, Long or String. The number getters accept any Number or numeric text; a missing key or
 * null value gives null without logging, and a value that cannot be converted is logged and also
 * gives null.
 */
package com.samsung.scsp.framework.core.common;

import com.samsung.scsp.framework.core.LOG;

import java.util.HashMap;

public class SCHashMap extends HashMap<String, Object> {
    private final String TAG = SCHashMap.class.getSimpleName();

    public Integer getAsInteger(String key) {
        Object value = get(key);
        try {
            // Number values are narrowed, not rounded: a Double 3.9 gives 3, and a Long beyond int
            // range wraps.
            return value == null ? null : ((Number) value).intValue();
        } catch (ClassCastException e) {
            // Text such as "42" is parsed to 42; " 42" with spaces fails to parse, so it is logged
            // and gives null.
            if (value instanceof CharSequence) {
                try {
                    return Integer.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    LOG.e(TAG, "Cannot parse Integer value for " + value + " at key " + key);
                    return null;
                }
            } else {
                // Other types, such as a Boolean, reach this branch and give null.
                LOG.e(TAG, "Cannot cast value for " + key + " to a Integer: " + value, e);
                return null;
            }
        }
    }

    /**
     * Same conversion as getAsInteger, but to a long, so values beyond int range keep their value.
     */
    public Long getAsLong(String key) {
        Object value = get(key);
        try {
            return value == null ? null : ((Number) value).longValue();
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Long.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    LOG.e(TAG, "Cannot parse Long value for " + value + " at key " + key);
                    return null;
                }
            } else {
                LOG.e(TAG, "Cannot cast value for " + key + " to a Long: " + value, e);
                return null;
            }
        }
    }

    /**
     * Any non-null value, number or not, is returned through its toString.
     */
    public String getAsString(String key) {
        Object value = get(key);
        return value != null ? value.toString() : null;
    }
}
