/*
 * Static shortcut to the MakepropMap singleton. The first call loads the prop file, and absent
 * keys give false, -1 or null.
 */
package com.samsung.android.scloud.common.feature;

/**
 * @hide
 */
public class Makeprop {
    public static boolean getPropBool(String key) {
        return MakepropMap.getInstance().getPropBool(key);
    }

    public static int getPropInt(String key) {
        return MakepropMap.getInstance().getPropInt(key);
    }

    public static String getPropStr(String key) {
        return MakepropMap.getInstance().getPropStr(key);
    }
}
