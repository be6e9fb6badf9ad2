/*
 * Table and column names for the configuration_item table that ConfigurationItemDataManager reads
 * and writes.
 */
package com.samsung.android.scpm.configuration;

public interface ConfigurationItemTable {
    String TABLE_NAME = "configuration_item";
    String _ID = "_id";
    String APP_ID = "appId";
    String ID = "id";
    String NAME = "name";
    String TYPE = "type";
    String URL = "url";
    String FILE_PATH = "filePath";
    String REVISION = "revision";
    String SIZE = "size";
}
