/*
 * Returns a cloud token string, reusing the one cached in preferences while its stored expiry is
 * still ahead of the current time, and otherwise requesting a new one from the server. getToken
 * makes that decision, while request performs the POST and caches the token and its expiry in
 * preferences from inside the stream listener.
 */
package com.samsung.scsp.framework.core;

import com.google.gson.JsonObject;

import android.content.Context;

import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.network.HeaderSetup;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;
import com.samsung.scsp.framework.core.util.PreferenceUtil;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

class ScspToken {

    private final String TAG = ScspToken.class.getSimpleName();
    private final SContextHolder scontextHolder;
    private final SContext scontext;
    private final Context context;

    /**
     * The context is captured once here, so SContext must already hold it when this object is
     * built.
     */
    ScspToken() {
        this.scontextHolder = new SContextHolder("com.samsung.scsp.framework.core", "1.0.02");
        this.scontext = scontextHolder.scontext;
        this.context = scontext.getContext();
    }

    private String request() throws ScspException {
        String url = scontext.getBaseUrl() + "/auth/v1/tokens";
        // The builder's default headers are cleared and replaced by the raw header set from
        // HeaderSetup.
        HttpRequest httpRequest = new HttpRequestImpl
                .HttpRequestBuilder(scontextHolder, HttpRequest.Method.POST, url)
                .name(TAG)
                .clearHeader()
                .addHeaderMap(HeaderSetup.rawHeader(scontextHolder))
                .build();

        // A one-element array lets the anonymous listener hand back the token, since captured
        // locals must be effectively final. It stays null unless onStream runs.
        final String[] cloudToken = {null};
        scontextHolder.network.post(httpRequest, new Network.DefaultErrorListener(TAG),
                new Network.StreamListener<ByteArrayOutputStream>() {
                    @Override
                    public void onStream(HttpRequest origin, Map<String, List<String>> responseHeaders, ByteArrayOutputStream data) throws ScspException {
                        JsonObject body = new Response(data).toJson();
                        if (LOG.isLogEnabled()) {
                            LOG.i(TAG, "[onStream] : " + body.toString());
                        }
                        String tokenType = body.get("tokenType").getAsString();
                        String accessToken = body.get("accessToken").getAsString();
                        // Expiry is saved in milliseconds to compare with
                        // System.currentTimeMillis, so tokenExpireTimeSec 1000 becomes 1000000.
                        // The token is tokenType and accessToken joined by a space, so Bearer and
                        // abc give "Bearer abc".
                        long expireTimeSec = body.get("tokenExpireTimeSec").getAsLong();
                        cloudToken[0] = tokenType + " " + accessToken;
                        PreferenceUtil.putLong(context, PreferenceUtil.Key.CLOUD_TOKEN_EXPIRE_TIME,
                                expireTimeSec * 1000);
                        PreferenceUtil.putString(context, PreferenceUtil.Key.CLOUD_TOKEN, cloudToken[0]);
                    }
                }, null);
        return cloudToken[0];
    }

    String getToken() throws ScspException {
        String token = PreferenceUtil.getString(context, PreferenceUtil.Key.CLOUD_TOKEN);
        if (!StringUtil.isEmpty(token)) {
            long expireTimeMillis = PreferenceUtil.getLong(context, PreferenceUtil.Key.CLOUD_TOKEN_EXPIRE_TIME);
            // A stored expiry equal to PreferenceUtil.DefaultValue.LONG means none was saved, and
            // is treated like an expired token. In that case both keys are removed before a new
            // request.
            if (expireTimeMillis != PreferenceUtil.DefaultValue.LONG
                    && expireTimeMillis >= System.currentTimeMillis()) {
                return token;
            } else {
                PreferenceUtil.remove(context, PreferenceUtil.Key.CLOUD_TOKEN);
                PreferenceUtil.remove(context, PreferenceUtil.Key.CLOUD_TOKEN_EXPIRE_TIME);
                return request();
            }
        } else {
            return request();
        }
    }
}
