/*
 * Reads the prop file once into the feature and prop stores. The singleton's constructor runs
 * load, which keeps only entries with a non-empty value and types each one as boolean, int or
 * string. Features go to FeatureFlagMap and props go to MakepropMap. A target command can start an
 * asynchronous policy read, and a valid long-text policy prop is also written to the cache.
 */
package com.samsung.android.scloud.common.feature;

import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.scloud.common.feature.contract.MakepropVo;
import com.samsung.android.scloud.common.feature.util.MakepropUtil;
import com.samsung.android.scloud.common.feature.util.PolicyReadUtil;
import com.samsung.android.scloud.common.feature.util.PolicyWriteUtil;

import java.util.List;

/**
 * @hide
 */
public class SetupMakeprop {
    private static final String TAG = "SetupMakeprop";

    private static class LazyHolder {
        private static final SetupMakeprop INSTANCE = new SetupMakeprop();
    }

    public static SetupMakeprop getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void load() {
        MakepropVo propFile = MakepropUtil.getPropFile(MakepropVo.class);
        // With no prop file nothing is stored, so every lookup returns its default.
        if (propFile == null) {
            Log.w(TAG, "Invalid propdata.");
            return;
        }
        if (propFile.features != null) {
            propFile.features.stream().filter(m -> !TextUtils.isEmpty(m.value)).forEach(m -> {
                // Case is ignored only for the boolean test, so "TRUE" is stored as true. The int
                // and string branches use the raw value, so "Yes" is stored as "Yes".
                String value = m.value.toLowerCase();
                if (TextUtils.equals(value, "true") || TextUtils.equals(value, "false")) {
                    FeatureFlagMap.getInstance().setFeatureBool(m.key, Boolean.parseBoolean(value));
                } else if (TextUtils.isDigitsOnly(m.value)) {
                    FeatureFlagMap.getInstance().setFeatureInt(m.key, Integer.parseInt(m.value));
                } else {
                    FeatureFlagMap.getInstance().setFeatureStr(m.key, m.value);
                }
            });
        }

        if (propFile.targetCmd != null) {
            propFile.targetCmd.stream().filter(m -> !TextUtils.isEmpty(m.value)).forEach(m -> {
                // Only TARGET_CMD_GET_POLICY_BOOL is acted on, and only when its value parses as
                // true, ignoring case. All other keys are skipped.
                switch (m.key) {
                    case "TARGET_CMD_GET_POLICY_BOOL":
                        if (Boolean.parseBoolean(m.value)) {
                            PolicyReadUtil.readPolicyAsync();
                        }
                        break;
                }
            });
        }

        if (propFile.props != null) {
            propFile.props.stream().filter(m -> !TextUtils.isEmpty(m.value)).forEach(m -> {
                String value = m.value.toLowerCase();
                if (TextUtils.equals(value, "true") || TextUtils.equals(value, "false")) {
                    MakepropMap.setPropBool(m.key, Boolean.parseBoolean(value));
                } else if (TextUtils.isDigitsOnly(m.value)) {
                    MakepropMap.setPropInt(m.key, Integer.parseInt(m.value));
                } else {
                    MakepropMap.setPropStr(m.key, m.value);
                    // Only props typed as strings reach this check, so a PROP_POLICY_LONGTEXT
                    // value of "true" or of digits is stored but never cached.
                    if (m.valid && TextUtils.equals(m.key, "PROP_POLICY_LONGTEXT")) {
                        PolicyWriteUtil.writePolicyInCache(m.value);
                    }
                }
            });
        }
    }

    private SetupMakeprop() {
        // load runs inside the constructor, so with the holder idiom it runs once per process, on
        // the first getInstance.
        load();
    }
}
