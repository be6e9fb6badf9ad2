/*
 * One configuration table row as plain public fields, mirroring every ConfigurationTable column
 * except _id.
 */
package com.samsung.android.scpm.configuration;

public class ConfigurationVo {
    public String appId;
    public String policyGroup;
    public String version;
    public String changePoint;
    public long lastSyncTime;
    public int period;
    public String filterId;
    public int rcode;
    public String rmsg;
    public String receiverPackageName;
}
