package com.samsung.android.scloud.common.feature.contract;

import a.a.c.y.c;

import java.util.List;

public class MakepropVo {
    @c("targetCmd")
    public List<Item> targetCmd;
    @c("props")
    public List<Item> props;
    @c("features")
    public List<Item> features;

    public static class Item {
        @c("key")
        public String key;
        @c("valid")
        public boolean valid;
        @c("value")
        public String value;
    }
}
