/*
 * Process-wide singleton holding the SDK's app and device ids, tokens, base URL, Android context
 * and optional Cronet engine. The fields are package-private, so classes in this package such as
 * Scsp write them directly, while other code reads them through the SContextBridge getters. clear
 * sets every field to null, after which verify returns false until they are filled again.
 */
package com.samsung.scsp.framework.core;

import android.content.Context;

import com.samsung.scsp.framework.SContextBridge;
import com.samsung.scsp.framework.core.util.StringUtil;

import org.chromium.net.CronetEngine;

/**
 * The one SDK state that ScspFactory fills and every request reads.
 */
public class SContext implements SContextBridge {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final SContext INSTANCE = new SContext();

    Context context;
    String appId;
    String deviceId;
    String accountToken;
    String cloudToken;
    String userId;
    String pushAppId;
    String pushToken;
    String pushType;
    String baseUrl;
    /**
     * When set, each SContextHolder built afterwards sends through Cronet; null picks the fallback
     * network. A holder reads it only once, in its constructor.
     */
    CronetEngine cronetEngine;

    private SContext() {
    }

    public static SContext getInstance() {
        return INSTANCE;
    }

    @Override
    public void clear() {
        context = null;
        appId = null;
        deviceId = null;
        accountToken = null;
        cloudToken = null;
        userId = null;
        pushAppId = null;
        pushToken = null;
        pushType = null;
        baseUrl = null;
        cronetEngine = null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getAccountToken() {
        return accountToken;
    }

    @Override
    public String getCloudToken() {
        return cloudToken;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getPushAppId() {
        return pushAppId;
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    @Override
    public String getPushType() {
        return pushType;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public CronetEngine getCronetEngine() {
        return cronetEngine;
    }

    /**
     * True once initialize has set the context, app id and device id and fetched a cloud token.
     */
    @Override
    public boolean verify() {
        // Only these four fields are checked, so verify can be true while the account token, user
        // id, push fields or base URL are still null.
        return context != null && !StringUtil.isEmpty(appId) && !StringUtil.isEmpty(deviceId)
                && !StringUtil.isEmpty(cloudToken);
    }
}
