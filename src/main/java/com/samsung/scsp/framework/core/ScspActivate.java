/*
 * Registers this device and app with the server once per activation period. activate compares the
 * stored expire date with the current clock and returns early while that date lies ahead.
 * Otherwise it posts to the activations path under the base URL, with raw headers in place of the
 * common ones. The expireDate in the reply is stored, so later calls within that period do
 * nothing.
 */
package com.samsung.scsp.framework.core;

import android.content.Context;

import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.network.HeaderSetup;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;
import com.samsung.scsp.framework.core.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

class ScspActivate {

    private final String TAG = ScspActivate.class.getSimpleName();
    private final SContextHolder scontextHolder;
    private final SContext scontext;

    /**
     * Like ScspToken, built after initialize has set scontext.context.
     */
    ScspActivate() {
        // The fixed module name and version go into the holder's User-Agent. This constructor
        // calls getPackageName on SContext's context, so a null context throws
        // NullPointerException here.
        this.scontextHolder = new SContextHolder("com.samsung.scsp.framework.core", "1.0.02");
        this.scontext = scontextHolder.scontext;
    }

    /**
     * Activates this device and app with the server, unless the stored expire_date is still in
     * the future; the server's expireDate (epoch millis) is stored as the new expire_date.
     */
    void activate() throws ScspException {
        Context context = scontext.getContext();
        // Both sides are epoch milliseconds; for example a stored 1,700,000,000,000 against a
        // clock of 1,699,000,000,000 returns early.
        if (PreferenceUtil.getLong(context, PreferenceUtil.Key.EXPIRE_DATE) > System.currentTimeMillis()) {
            LOG.i(TAG, "Already activated");
            return;
        }
        String url = scontext.getBaseUrl() + "/auth/v1/activations";
        // clearHeader drops the common headers the builder added first, and rawHeader then
        // supplies the full set. Calling them in the other order would send no headers.
        HttpRequest httpRequest = new HttpRequestImpl
                .HttpRequestBuilder(scontextHolder, HttpRequest.Method.POST, url)
                .name(TAG)
                .clearHeader()
                .addHeaderMap(HeaderSetup.rawHeader(scontextHolder))
                .build();

        // Calls network.post directly, since this class is not an AbstractJob with a send method.
        scontextHolder.network.post(httpRequest, new Network.DefaultErrorListener(TAG),
                new Network.StreamListener<ByteArrayOutputStream>() {
                    @Override
                    public void onStream(HttpRequest origin, Map<String, List<String>> responseHeaders, ByteArrayOutputStream data) throws ScspException {
                        // JsonObject.get returns null for a missing key, so a reply without
                        // expireDate throws NullPointerException here. Nothing is stored then, and
                        // the next call activates again.
                        long expireDate = new Response(data).toJson().get("expireDate").getAsLong();
                        LOG.i(TAG, "Success activate");
                        PreferenceUtil.putLong(context, PreferenceUtil.Key.EXPIRE_DATE, expireDate);
                    }
                }, null);
    }
}
