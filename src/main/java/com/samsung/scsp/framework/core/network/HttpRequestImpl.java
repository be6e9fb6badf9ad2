/*
 * Immutable request produced by HttpRequestBuilder. The builder collects headers in insertion
 * order, a name, the body writers and a status listener. build copies them into a request, where
 * headers become two parallel lists read by index and null values are skipped. Each payload call
 * sets a PayloadWriter and a Cronet UploadDataProvider from the same content, so either network
 * can send the body; without a payload both stay null.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.listeners.NetworkStatusListener;
import com.samsung.scsp.framework.core.listeners.ProgressListener;
import com.samsung.scsp.framework.core.network.cronet.CronetFilePayloadWriter;
import com.samsung.scsp.framework.core.network.cronet.CronetStringPayloadWriter;
import com.samsung.scsp.framework.core.network.visitor.FilePayloadWriter;
import com.samsung.scsp.framework.core.network.visitor.PayloadWriter;
import com.samsung.scsp.framework.core.network.visitor.StringPayloadWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.chromium.net.UploadDataProvider;

public class HttpRequestImpl implements HttpRequest {
    /**
     * Milliseconds; the SContextHolder constructor uses it, while the map constructor takes its
     * timeout from the caller.
     */
    private static final int DEFAULT_TIMEOUT = 60000;

    private final String name;
    private final String url;
    private final Method method;
    private final int timeout;
    /**
     * Kept parallel with headerValues: a key and its value share the same index.
     */
    private final List<String> headerKeys = new ArrayList<>();
    private final List<String> headerValues = new ArrayList<>();
    private final PayloadWriter payloadWriter;
    private final UploadDataProvider uploadDataProvider;
    private final NetworkStatusListener networkStatusListener;

    private HttpRequestImpl(HttpRequestBuilder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.method = builder.method;
        this.timeout = builder.timeout;
        // A header without value is not sent.
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            if (header.getValue() != null) {
                headerKeys.add(header.getKey());
                headerValues.add(header.getValue());
            }
        }
        this.payloadWriter = builder.payloadWriter;
        this.uploadDataProvider = builder.uploadDataProvider;
        this.networkStatusListener = builder.networkStatusListener;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int getHeaderCount() {
        return headerKeys.size();
    }

    @Override
    public String getHeaderKey(int index) {
        return headerKeys.get(index);
    }

    @Override
    public String getHeaderValue(int index) {
        return headerValues.get(index);
    }

    @Override
    public PayloadWriter getPayloadWriter() {
        return payloadWriter;
    }

    @Override
    public UploadDataProvider getUploadDataProvider() {
        return uploadDataProvider;
    }

    @Override
    public NetworkStatusListener getNetworkStatusListener() {
        return networkStatusListener;
    }

    public static class HttpRequestBuilder {
        /**
         * LinkedHashMap keeps insertion order; putting an existing key replaces its value without
         * moving it.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Method method;
        private final String url;
        private final int timeout;
        private String name;
        private PayloadWriter payloadWriter;
        private UploadDataProvider uploadDataProvider;
        private NetworkStatusListener networkStatusListener;

        /**
         * A GET with the given headers and timeout.
         */
        public HttpRequestBuilder(Map<String, String> headers, String url, int timeout) {
            // The entries are copied into the builder's own map, and the method is always GET for
            // this constructor.
            this.headers.putAll(headers);
            this.method = Method.GET;
            this.url = url;
            this.timeout = timeout;
        }

        /**
         * Starts with the common headers (User-Agent and the cloud token).
         */
        public HttpRequestBuilder(SContextHolder scontextHolder, Method method, String url) {
            // The common headers go in first, so a later addHeader with the same key overrides
            // their value.
            this.headers.putAll(HeaderSetup.commonHeader(scontextHolder));
            this.method = method;
            this.url = url;
            this.timeout = DEFAULT_TIMEOUT;
        }

        public HttpRequestBuilder name(String name) {
            this.name = name;
            return this;
        }

        public HttpRequestBuilder clearHeader() {
            // Removes everything added so far, including the common headers and any Content-Type
            // from an earlier payload call, so payload must come after this.
            headers.clear();
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            // A null value is accepted here and then dropped when the request is built.
            headers.put(key, value);
            return this;
        }

        public HttpRequestBuilder addHeaderMap(Map<String, String> headerMap) {
            headers.putAll(headerMap);
            return this;
        }

        public HttpRequestBuilder payload(String contentType, String content) {
            // Content-Type is stored as an ordinary header, so a later addHeader for that key
            // overwrites it.
            headers.put("Content-Type", contentType);
            payloadWriter = new StringPayloadWriter(content);
            uploadDataProvider = new CronetStringPayloadWriter(content);
            return this;
        }

        /**
         * Sends length bytes of file from range on.
         */
        public HttpRequestBuilder payload(String contentType, File file, long range, long length,
                                          ProgressListener progressListener) {
            headers.put("Content-Type", contentType);
            payloadWriter = new FilePayloadWriter(file, range, length);
            // The progress listener goes only to the Cronet provider; FilePayloadWriter is not
            // given one.
            uploadDataProvider = new CronetFilePayloadWriter(range, length, file, progressListener);
            return this;
        }

        public HttpRequestBuilder networkStatusListener(NetworkStatusListener networkStatusListener) {
            this.networkStatusListener = networkStatusListener;
            return this;
        }

        /**
         * May be called more than once; each request copies the headers as they stand at that
         * moment.
         */
        public HttpRequest build() {
            return new HttpRequestImpl(this);
        }
    }
}
