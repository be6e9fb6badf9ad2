/*
 * In-memory copy of one configuration item, filled from a fetched policy or a table row; its name
 * picks the broadcast action. toString prints url under the label downloadApi and leaves size out.
 */
package com.samsung.android.scpm.configuration;

public class ConfigurationItemVo {
    public String appId;
    public String id;
    public String name;
    public String type;
    public String url;
    public long size;
    public int revision;
    public String filePath;

    @Override
    public String toString() {
        return "ConfigurationItemVo {" +
                ", appId='" + appId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", revision=" + revision + '\'' +
                ", filePath='" + filePath + '\'' +
                ", downloadApi='" + url + '}';
    }
}
