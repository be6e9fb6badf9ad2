/*
 * Wraps the SCSP configuration SDK for policy calls. The constructor obtains the ScspConfiguration
 * instance from SCAppContext and reads the device model, sales code, ISO-3 country code and SDK
 * level once. fetch sends these with the OS name and a JSON payload to list, and download hands a
 * url and file path to the SDK.
 */
package com.samsung.android.scpm.configuration;

import com.google.gson.JsonObject;

import com.samsung.android.scloud.common.exception.ExceptionHandler;
import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.common.context.SCAppContext;
import com.samsung.android.scpm.util.DeviceInfo;
import com.samsung.android.scpm.util.Logger;
import com.samsung.scsp.framework.configuration.PolicyInfo;
import com.samsung.scsp.framework.configuration.ScspConfiguration;

class PolicyApi {
    private static final String TAG = "PolicyApi";
    private static final String osName = "android";
    /**
     * Assigned inside the constructor's lambda, so it cannot be final.
     */
    private ScspConfiguration configuration;
    private final String model;
    private final String csc;
    private final String cc;
    private final String osVersion;

    PolicyApi() throws SCException {
        ExceptionHandler.with(() -> configuration = SCAppContext.sdk(ScspConfiguration.class)).commit();
        this.model = DeviceInfo.getModel();
        this.csc = DeviceInfo.getSalesCode();
        this.cc = DeviceInfo.getCountryIso3();
        // SDK level as a decimal string, for example 33 becomes "33".
        this.osVersion = Integer.toString(DeviceInfo.getSdkVersion());
    }

    /**
     * Hands the url and target file path to the SDK download. Any SDK failure is rethrown as
     * SCException 90000002.
     */
    boolean download(String url, String filePath) throws SCException {
        Logger.info(TAG, "downloadPolicy");
        Logger.debug(TAG, "downloadPolicy model : " + this.model +
                ", csc : " + this.csc +
                ", cc : " + this.cc +
                ", os : " + this.osVersion);
        // ErrorChecker.check performs no checks, so the call goes straight to the SDK.
        ErrorChecker.check();
        return ExceptionHandler.with(() -> configuration.download(url, filePath)).elseThrow(90000002).commit();
    }

    PolicyInfo fetch(JsonObject payload) throws SCException {
        Logger.info(TAG, "getPolicy");
        Logger.debug(TAG, "getPolicy model : " + this.model +
                ", csc : " + this.csc +
                ", cc : " + this.cc +
                ", os : " + this.osVersion);
        ErrorChecker.check();
        // As with download, any SDK failure surfaces as SCException 90000002.
        return ExceptionHandler.with(() -> configuration.list(model, csc, cc, osName, osVersion, payload))
                .elseThrow(90000002).commit();
    }
}
