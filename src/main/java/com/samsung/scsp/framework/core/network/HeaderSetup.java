/*
 * Builds HTTP request header maps from the context in an SContextHolder. commonHeader sends the
 * user agent and the context's cloud token. rawHeader sends user, device and app identifiers plus
 * the user agent. Each call returns a new HashMap, so callers may add to it freely.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.SContext;
import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderSetup {
    public static Map<String, String> commonHeader(SContextHolder holder) {
        Map<String, String> headers = new HashMap<>();
        headers.put(Key.USER_AGENT, holder.userAgent);
        // The cloud token goes into Authorization as is, with no scheme prefix added.
        headers.put(Key.AUTHORIZATION, holder.scontext.getCloudToken());
        return headers;
    }

    public static Map<String, String> rawHeader(SContextHolder holder) {
        SContext scontext = holder.scontext;
        Map<String, String> headers = new HashMap<>();
        // User id and access token are included only when StringUtil reports them non-empty, so
        // those headers may be absent.
        if (!StringUtil.isEmpty(scontext.getUserId()))
            headers.put(Key.X_SC_UID, scontext.getUserId());
        if (!StringUtil.isEmpty(scontext.getAccountToken()))
            headers.put(Key.X_SC_ACCESS_TOKEN, scontext.getAccountToken());
        // Device and app ids are put without any check, so an empty or null value still appears as
        // an entry.
        headers.put(Key.X_SC_DVC_ID, scontext.getDeviceId());
        headers.put(Key.X_SC_APP_ID, scontext.getAppId());
        headers.put(Key.USER_AGENT, holder.userAgent);
        return headers;
    }

    /**
     * Header names used as keys in the maps built above.
     */
    public interface Key {
        String X_SC_UID = "x-sc-uid";
        String X_SC_ACCESS_TOKEN = "x-sc-access-token";
        String X_SC_DVC_ID = "x-sc-dvc-id";
        String X_SC_APP_ID = "x-sc-app-id";
        String USER_AGENT = "User-Agent";
        String AUTHORIZATION = "Authorization";
    }
}
