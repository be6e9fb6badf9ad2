/*
 * Lazily created singleton holding prop values in three static maps by type. Reads go through the
 * instance getters, and writes come from SetupMakeprop.load through the package-private static
 * setters.
 */
package com.samsung.android.scloud.common.feature;

import android.util.Log;

import com.samsung.android.scloud.common.feature.util.MakepropUtil;

import java.util.HashMap;

/**
 * @hide
 */
public class MakepropMap {
    private static final String TAG = "MakepropMap";
    private static HashMap<String, Boolean> mPropListBool = new HashMap<>();
    private static HashMap<String, Integer> mPropListInt = new HashMap<>();
    private static HashMap<String, String> mPropListStr = new HashMap<>();

    private static class LazyHolder {
        private static final MakepropMap INSTANCE = new MakepropMap();
    }

    public static MakepropMap getInstance() {
        return LazyHolder.INSTANCE;
    }

    public boolean getPropBool(String key) {
        // An absent key gives false, the same as a stored false.
        return mPropListBool.containsKey(key) ? mPropListBool.get(key) : false;
    }

    public int getPropInt(String key) {
        // An absent key gives -1. load stores only digit-only values here, so a loaded value is
        // never negative.
        return mPropListInt.containsKey(key) ? mPropListInt.get(key) : -1;
    }

    public String getPropStr(String key) {
        // Returns null for an absent key.
        return mPropListStr.get(key);
    }

    static void setPropBool(String key, boolean value) {
        mPropListBool.put(key, value);
    }

    static void setPropInt(String key, int value) {
        mPropListInt.put(key, value);
    }

    static void setPropStr(String key, String value) {
        mPropListStr.put(key, value);
    }

    /**
     * Construction triggers SetupMakeprop, whose load writes back into this map through the static
     * setters, as the instance is not there yet.
     */
    private MakepropMap() {
        // Without makeprop support nothing is loaded, so every key reads as false, -1 or null.
        if (!MakepropUtil.isEnableMakeprop()) {
            Log.w(TAG, "Not support makeprop version.");
            return;
        }
        Log.d(TAG, "feature lib version : 1.0.3");
        SetupMakeprop.getInstance();
    }
}
