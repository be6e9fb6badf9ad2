/*
 * Holds the fixed names this library uses to find its files and build flags, keyed by the running
 * app's package name. PROP_FILE_NAME picks the prop file that MakepropUtil, MediaUtil and
 * PolicyReadUtil read and write. BUILD_CONFIG_CLASS_NAME picks the BuildConfig class that
 * MakepropUtil inspects by reflection.
 */
package com.samsung.android.scloud.common.feature.constants;

import java.util.HashMap;
import java.util.Map;

public interface PropConstants {
    String SCLOUD_PACKAGE_NAME = "com.samsung.android.scloud";
    String SCPM_PACKAGE_NAME = "com.samsung.android.scpm";
    String SCPMV1_PACKAGE_NAME = "com.samsung.android.sm.policy";
    String PROP_POLICY_LONGTEXT = "PROP_POLICY_LONGTEXT";
    String TARGET_CMD_GET_POLICY_BOOL = "TARGET_CMD_GET_POLICY_BOOL";
    String POLICY_CACHE_FILE = "samsungcloud_policy_v2.json";
    /**
     * Both SCPM package names map to the same file name, and HashMap.get returns null for any
     * package not listed here.
     */
    Map<String, String> PROP_FILE_NAME = new HashMap<String, String>() {
        {
            put(SCLOUD_PACKAGE_NAME, "SCLOUD_test.prop");
            put(SCPM_PACKAGE_NAME, "SCPM_test.prop");
            put(SCPMV1_PACKAGE_NAME, "SCPM_test.prop");
        }
    };
    String SCLOUD_PROP_FILE = "SCLOUD_test.prop";
    String SCPM_PROP_FILE = "SCPM_test.prop";
    String SCPMV1_PROP_FILE = "SCPM_test.prop";
    String SCLOUD_BUILD_CONFIG = "com.samsung.android.scloud.common.BuildConfig";
    String SCPM_BUILD_CONFIG = "com.samsung.android.scpm.BuildConfig";
    String SCPMV1_BUILD_CONFIG = "com.samsung.android.sm.policy.BuildConfig";
    Map<String, String> BUILD_CONFIG_CLASS_NAME = new HashMap<String, String>() {
        {
            put(SCLOUD_PACKAGE_NAME, SCLOUD_BUILD_CONFIG);
            put(SCPM_PACKAGE_NAME, SCPM_BUILD_CONFIG);
            put(SCPMV1_PACKAGE_NAME, SCPMV1_BUILD_CONFIG);
        }
    };
}
