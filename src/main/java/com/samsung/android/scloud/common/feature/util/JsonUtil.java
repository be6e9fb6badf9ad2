package com.samsung.android.scloud.common.feature.util;

import org.json.JSONArray;

public class JsonUtil {
    /**
     * Returns a new array holding every element of the given one except the one at index.
     */
    public static JSONArray remove(int index, JSONArray array) {
        JSONArray result = new JSONArray();
        // An index outside the array skips nothing and yields a full copy. Otherwise the later
        // elements shift down by one.
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.opt(i));
            }
        }
        return result;
    }
}
