/*
 * Gson model of the prop file JSON: three lists (targetCmd, props, features) of entries, each with
 * a key, a valid flag and a string value, matched by the annotated names.
 */
package com.samsung.android.scloud.common.feature.contract;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MakepropVo {
    @SerializedName("targetCmd")
    public List<Item> targetCmd;
    @SerializedName("props")
    public List<Item> props;
    @SerializedName("features")
    public List<Item> features;

    public static class Item {
        @SerializedName("key")
        public String key;
        @SerializedName("valid")
        public boolean valid;
        @SerializedName("value")
        public String value;
    }
}
