/*
 * Declares the HTTP transport contract: one method per verb, each taking a request and three
 * callbacks for errors, streamed response data and transfer progress, plus open and close
 * controls, where close(int) targets one connection by a hash code. It also holds shared status
 * constants and DefaultErrorListener, which hands each failure to ErrorUtil under a tag.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.util.ErrorUtil;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public interface Network {
    String HTTP_STATUS = "HTTP_STATUS";

    /**
     * Non-standard status codes for a resumable upload that has not finished yet;
     * CronetNetworkImpl lists both 308 and 251 among its success-like codes.
     */
    int RESUMABLE_INCOMPLETE_UPLOAD_V1 = 308;
    int RESUMABLE_INCOMPLETE_UPLOAD_V2 = 251;
    int TEMPORARY_REDIRECT = 307;

    interface ErrorListener {
        void onError(HttpRequest httpRequest, Map<String, List<String>> responseHeaders, int httpStatusCode, String errorMessage) throws ScspException;
    }

    interface StreamListener<T> {
        void onStream(HttpRequest httpRequest, Map<String, List<String>> responseHeaders, T data) throws ScspException;
    }

    interface TransferListener {
        /**
         * The headers and buffer may be null: PayloadWriterVisitorImpl passes null for both when
         * it reports upload progress.
         */
        void onTransferred(HttpRequest httpRequest, Map<String, List<String>> responseHeaders, long transferredLength, long totalLength, ByteBuffer buffer) throws ScspException;

        void onCompleted(HttpRequest httpRequest);
    }

    void head(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException;

    void delete(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException;

    void get(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException;

    void post(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException;

    void put(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException;

    void patch(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException;

    void open();

    void close();

    void close(int connectionHashCode);

    class DefaultErrorListener implements ErrorListener {

        private String tag;

        public DefaultErrorListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onError(HttpRequest httpRequest, Map<String, List<String>> responseHeaders, int httpStatusCode, String errString) throws ScspException {
            // Only the tag, the message and the request's hash code reach ErrorUtil; the headers
            // and status code are dropped.
            ErrorUtil.handle(tag, errString, httpRequest.hashCode());
        }
    }
}
