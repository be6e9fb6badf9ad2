/*
 * Server policy shape: a period time plus per-app Android entries flagged force and Wi-Fi only.
 */
package com.samsung.android.scpm.configuration;

import java.util.List;

public class ScpmPolicyVo {
    public int periodTime;
    public List<AndroidPolicy> android;

    public static class AndroidPolicy {
        public String appId;
        public boolean force;
        public boolean wifiOnly;
    }
}
