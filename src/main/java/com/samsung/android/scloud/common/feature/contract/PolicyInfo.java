/*
 * Gson model of a policy response; PolicyWriteUtil reads app.poll_period as a count of hours.
 */
package com.samsung.android.scloud.common.feature.contract;

import com.google.gson.annotations.SerializedName;

public class PolicyInfo {
    @SerializedName("app")
    public AppPolicy appPolicy;

    public static class AppPolicy {
        @SerializedName("poll_period")
        public int pollPeriod;
    }
}
