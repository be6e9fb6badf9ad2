/*
 * Holds the GET_POLICIES response, which PolicyApiImpl maps to this class: per app in appList, its
 * version, group, period and filter, with each policy's id, name, type, revision, size and
 * download url.
 */
package com.samsung.scsp.framework.configuration;

import java.util.List;

public class PolicyInfo {
    public String appId;
    public long syncTime;
    public List<AppInfo> appList;

    public static class AppInfo {
        public String appId;
        public String version;
        public String policyGroup;
        public int period;
        public String filterId;
        public List<Policy> policies;
    }

    public static class Policy {
        public int revision;
        public long size;
        public String type;
        public String name;
        public String id;
        public String url;
    }
}
