/*
 * Sends a GET request to a given URL with only a User-Agent header and logs whether it succeeded;
 * failures are logged and swallowed, so callers of deactivate never get a result or an exception.
 */
package com.samsung.scsp.framework.core;

import android.content.Context;

import com.samsung.scsp.framework.core.network.HeaderSetup;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ScspDeactivate {

    /**
     * The SContextHolder built here supplies both the user agent and the network client used
     * below.
     */
    void deactivate(final Context context, String url) {
        String tag = ScspDeactivate.class.getSimpleName();
        SContextHolder contextHolder = new SContextHolder(context, "com.samsung.scsp.framework.core", "1.0.02");
        Map<String, String> headers = new HashMap<>();
        headers.put(HeaderSetup.Key.USER_AGENT, contextHolder.userAgent);
        HttpRequest request = new HttpRequestImpl
                .HttpRequestBuilder(headers, url, 60000)
                .name(tag)
                .build();
        try {
            // The reply body is not read: reaching onStream counts as success, and a thrown
            // ScspException is only logged.
            contextHolder.network.get(request, new Network.DefaultErrorListener(tag),
                    new Network.StreamListener<ByteArrayOutputStream>() {
                        @Override
                        public void onStream(HttpRequest origin, Map<String, List<String>> replyHeaders, ByteArrayOutputStream data) {
                            LOG.i(tag, "Success deactivate");
                        }
                    }, null);
        } catch (ScspException e) {
            LOG.e(tag, "Fail deactivate");
        }
    }
}
