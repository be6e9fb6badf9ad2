package com.samsung.scsp.framework.core;

import com.samsung.scsp.framework.core.util.PreferenceUtil;

/**
 * Entry of the SDK: appId(..) starts a ScspFactory; the cloud token is read once initialize has
 * run, and 60000002 tells the caller it has not.
 */
public class Scsp {

    public static ScspFactory appId(String appId) throws ScspException {
        return new ScspFactory().appId(appId);
    }

    /**
     * Returns the stored token, or a new one when it has expired.
     */
    public static String getCloudToken() throws ScspException {
        SContext scontext = SContext.getInstance();
        // verify needs a cloud token already present, so this never fetches the first token;
        // initialize must have done that.
        if (!scontext.verify()) {
            throw new ScspException(60000002, "Scsp is not initialized.");
        }
        // The token is written back to SContext so later requests and verify see the current one.
        scontext.cloudToken = new ScspToken().getToken();
        return scontext.cloudToken;
    }

    /**
     * Drops the stored token, for one the server no longer takes, and returns a new one.
     */
    public static String refreshCloudToken() throws ScspException {
        SContext scontext = SContext.getInstance();
        if (!scontext.verify()) {
            throw new ScspException(60000002, "Scsp is not initialized.");
        }
        // Only the stored preferences are cleared; SContext keeps its cloud token, so verify still
        // passes in getCloudToken below.
        PreferenceUtil.remove(scontext.getContext(), PreferenceUtil.Key.CLOUD_TOKEN);
        PreferenceUtil.remove(scontext.getContext(), PreferenceUtil.Key.CLOUD_TOKEN_EXPIRE_TIME);
        return getCloudToken();
    }
}
