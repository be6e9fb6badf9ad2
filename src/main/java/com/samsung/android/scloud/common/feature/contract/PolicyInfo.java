package com.samsung.android.scloud.common.feature.contract;

import a.a.c.y.c;

public class PolicyInfo {
    @c("app")
    public AppPolicy appPolicy;

    public static class AppPolicy {
        @c("poll_period")
        public int pollPeriod;
    }
}
