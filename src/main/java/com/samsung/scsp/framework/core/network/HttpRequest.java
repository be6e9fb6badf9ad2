package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.listeners.NetworkStatusListener;
import com.samsung.scsp.framework.core.network.visitor.PayloadWriter;

import org.chromium.net.UploadDataProvider;

/**
 * One request: url, headers and body, the body both as a PayloadWriter for the fallback network
 * and as an UploadDataProvider for Cronet.
 */
public interface HttpRequest {
    enum Method {
        GET, POST, PUT, DELETE, PATCH, HEAD
    }

    String getName();

    String getUrl();

    Method getMethod();

    /**
     * Milliseconds; NetworkImpl uses it as both the connect and the read timeout.
     */
    int getTimeout();

    int getHeaderCount();

    /**
     * Keys and values share one index, from 0 to getHeaderCount() - 1.
     */
    String getHeaderKey(int index);

    String getHeaderValue(int index);

    PayloadWriter getPayloadWriter();

    UploadDataProvider getUploadDataProvider();

    NetworkStatusListener getNetworkStatusListener();
}
