/*
 * Collects the string keys the configuration API shares: SERVER_API names select requests in
 * PolicyApiControlImpl and PolicyApiImpl, Parameter names key the values ScspConfiguration puts
 * into apiContext.parameters, and Header holds x-sc header names.
 */
package com.samsung.scsp.framework.configuration.api.constant;

public class ConfigurationApiContract {
    public static final String CONTENT_TYPE_JSON = "application/json";

    public interface SERVER_API {
        String GET_POLICIES = "GET_POLICIES";
        String DOWNLOAD_POLICY_FILE = "DOWNLOAD_POLICY_FILE";
    }

    public interface Parameter {
        String MODEL = "MODEL";
        String SALES_CODE = "SALES_CODE";
        String CC = "CC";
        String OS_NAME = "OS_NAME";
        String OS_VERSION = "OS_VERSION";
        String URL = "URL";
        String FILE_PATH = "FILE_PATH";
    }

    public interface Header {
        String X_SC_MODEL = "x-sc-model";
        String X_SC_CSC = "x-sc-csc";
        String X_SC_CC = "x-sc-cc";
        String X_SC_OS_NAME = "x-sc-os-name";
        String X_SC_OS_VERSION = "x-sc-os-version";
    }
}
