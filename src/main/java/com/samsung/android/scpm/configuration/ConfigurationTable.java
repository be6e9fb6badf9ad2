/*
 * Names the configuration table and its columns, which callers such as Initialize and the register
 * handler use as ContentValues keys.
 */
package com.samsung.android.scpm.configuration;

public interface ConfigurationTable {
    String TABLE_NAME = "configuration";
    String _ID = "_id";
    String APP_ID = "appId";
    String POLICY_GROUP = "policyGroup";
    String VERSION = "version";
    String CHANGE_POINT = "changePoint";
    String LAST_SYNC_TIME = "lastSyncTime";
    String PERIOD = "period";
    String FILTER_ID = "filterId";
    String RCODE = "rcode";
    String RMSG = "rmsg";
    String RECEIVER_PACKAGE_NAME = "receiverPackageName";
}
