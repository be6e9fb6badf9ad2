/*
 * Defines the context a framework caller supplies: Android Context, app, device and user ids,
 * account, cloud and push tokens, push app id and type, base URL and Cronet engine, plus clear and
 * verify.
 */
package com.samsung.scsp.framework;

import android.content.Context;

import org.chromium.net.CronetEngine;

public interface SContextBridge {
    void clear();

    Context getContext();

    String getAppId();

    String getDeviceId();

    String getAccountToken();

    String getCloudToken();

    String getUserId();

    String getPushAppId();

    String getPushToken();

    String getPushType();

    String getBaseUrl();

    CronetEngine getCronetEngine();

    boolean verify();
}
