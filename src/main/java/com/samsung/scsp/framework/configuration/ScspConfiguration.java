/*
 * Client for the configuration service: list sends device details and a JSON payload to fetch
 * policies, and download saves one policy file to a local path. Both build an ApiContext from
 * scontextHolder keyed by a SERVER_API name, fill its parameters, and hand it to apiControl.read,
 * which the constructor sets to a PolicyApiControlImpl. Neither method waits on anything after
 * read returns: list returns whatever its listener stored by then, and download judges the outcome
 * from the file on disk.
 */
package com.samsung.scsp.framework.configuration;

import com.google.gson.JsonObject;

import android.content.ContentValues;

import com.samsung.scsp.framework.configuration.api.PolicyApiControlImpl;
import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract;
import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.decorator.AbstractDecorator;
import com.samsung.scsp.framework.core.listeners.CreateListeners;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.listeners.ResponseListener;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.File;

public class ScspConfiguration extends AbstractDecorator {
    private final String TAG = ScspConfiguration.class.getSimpleName();

    public ScspConfiguration() throws ScspException {
        super("com.samsung.scsp.framework.configuration", "1.0.02");
        apiControl = new PolicyApiControlImpl();
    }

    public boolean download(String url, String filePath) throws ScspException {
        LOG.i(TAG, "downloadPolicyFile");
        // Both checks throw ScspException 80000000 before any ApiContext is built, so no request
        // goes out for an empty url or path.
        if (StringUtil.isEmpty(url))
            throw new ScspException(80000000, "url is null or empty.");
        if (StringUtil.isEmpty(filePath))
            throw new ScspException(80000000, "path is null or empty.");

        ApiContext apiContext = ApiContext.create(scontextHolder,
                ConfigurationApiContract.SERVER_API.DOWNLOAD_POLICY_FILE);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.URL, url);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.FILE_PATH, filePath);
        // Listeners are created with null callbacks, so the read result is not reported through
        // them; the file on disk is the only outcome checked.
        CreateListeners listeners = CreateListeners.create(null, null);
        apiControl.read(apiContext, listeners.getListeners());
        // File.length is 0 for a missing file, so false covers both a file never written and an
        // empty download.
        return new File(filePath).length() > 0;
    }

    public PolicyInfo list(String model, String salesCode, String countryCode, String osName,
                           String osVersion, JsonObject payload) throws ScspException {
        LOG.i(TAG, "getPolicies");
        // A one-element array lets the anonymous listener hand back its result, since a captured
        // local variable must be effectively final.
        PolicyInfo[] policyInfo = new PolicyInfo[1];
        ApiContext apiContext = ApiContext.create(scontextHolder,
                ConfigurationApiContract.SERVER_API.GET_POLICIES);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.MODEL, model);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.SALES_CODE, salesCode);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.CC, countryCode);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.OS_NAME, osName);
        apiContext.parameters.put(ConfigurationApiContract.Parameter.OS_VERSION, osVersion);
        // payload must not be null; toString on a null payload throws NullPointerException here.
        apiContext.payload = payload.toString();
        Listeners listeners = new Listeners();
        listeners.responseListener = new ResponseListener<PolicyInfo>() {
            @Override
            public void onResponse(PolicyInfo response) {
                policyInfo[0] = response;
            }

            // Errors are ignored, so when read reports an error instead of throwing, list returns
            // null.
            @Override
            public void onError(long errorCode, ContentValues errorInfo) {
            }
        };
        apiControl.read(apiContext, listeners);
        return policyInfo[0];
    }
}
