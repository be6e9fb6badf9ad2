/*
 * Singleton store of feature flags from the prop file, split into boolean, int and string maps.
 * SetupMakeprop.load fills the maps through the setters, and callers read them through the
 * getters. The first getInstance builds the instance under a double-checked lock, and its
 * constructor starts SetupMakeprop only when makeprop is supported.
 */
package com.samsung.android.scloud.common.feature;

import android.util.Log;

import androidx.annotation.NonNull;

import com.samsung.android.scloud.common.feature.util.MakepropUtil;

import java.util.HashMap;

/**
 * @hide
 */
public class FeatureFlagMap {
    private static final String TAG = "FeatureFlagMap";
    private volatile static FeatureFlagMap instance;
    private final static Object LOCK = new Object();
    /**
     * The maps are static, so values written while the singleton is still being constructed are
     * seen through whichever instance getInstance returns.
     */
    private static HashMap<String, Boolean> mFeatureListBool = new HashMap<>();
    private static HashMap<String, Integer> mFeatureListInt = new HashMap<>();
    private static HashMap<String, String> mFeatureListStr = new HashMap<>();

    private FeatureFlagMap() {
        if (!MakepropUtil.isEnableMakeprop()) {
            Log.w(TAG, "Not support makeprop version.");
            return;
        }
        Log.d(TAG, "feature lib version : 1.0.3");
        SetupMakeprop.getInstance();
    }

    public static FeatureFlagMap getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FeatureFlagMap();
                }
            }
        }
        return instance;
    }

    public boolean getFeatureBool(String key) {
        // An absent key gives false, the same as a stored false.
        return mFeatureListBool.containsKey(key) ? mFeatureListBool.get(key) : false;
    }

    public int getFeatureInt(String key) {
        // An absent key gives -1. load only stores digit-only strings here, so a value it stored
        // is never negative.
        return mFeatureListInt.containsKey(key) ? mFeatureListInt.get(key) : -1;
    }

    public String getFeatureStr(String key) {
        // Returns null for an absent key.
        return mFeatureListStr.get(key);
    }

    public void setFeatureBool(String key, boolean value) {
        mFeatureListBool.put(key, value);
    }

    public void setFeatureInt(String key, int value) {
        mFeatureListInt.put(key, value);
    }

    public void setFeatureStr(String key, String value) {
        mFeatureListStr.put(key, value);
    }

    public void setFeaturesBool(@NonNull HashMap<String, Boolean> list) {
        // Entries in the given map overwrite any existing ones with the same key.
        mFeatureListBool.putAll(list);
    }
}
