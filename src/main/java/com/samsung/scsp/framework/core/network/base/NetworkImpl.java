/*
 * Runs each HTTP verb as one blocking call on the caller's thread. The verb methods pass their
 * method name to execute, which opens an HttpURLConnection, writes any body through the request's
 * PayloadWriter, reads the reply and calls the listeners before it returns. Each live connection
 * sits in connectionQueue from just after its headers are set until execute's finally block, so
 * close() and close(int) on another thread can disconnect it mid-transfer. close() sets isClosing
 * under CLOSING_LOCK, and execute refuses new work until open() clears the flag.
 */
package com.samsung.scsp.framework.core.network.base;

import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;
import com.samsung.scsp.framework.core.network.visitor.PayloadWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The fallback network over HttpURLConnection, used when there is no Cronet engine. It answers
 * as CronetNetworkImpl does: a 2xx, 304 or 308 reply goes to the transfer listener chunk by chunk
 * and to the stream listener whole, any other to the error listener with its body.
 */
public class NetworkImpl implements Network {
    private static final String TAG = NetworkImpl.class.getSimpleName();
    /**
     * Concurrent because execute adds and removes on each calling thread while the close methods
     * may iterate it at the same time.
     */
    private final Queue<HttpURLConnection> connectionQueue = new ConcurrentLinkedQueue<>();
    private final Object CLOSING_LOCK = new Object();

    /**
     * Read and written only while holding CLOSING_LOCK; it starts false, so a new instance takes
     * requests without open().
     */
    private boolean isClosing = false;

    private void execute(String method, HttpRequest request, ErrorListener errorListener, StreamListener streamListener,
                         TransferListener transferListener) throws ScspException {
        // Checked only here, before anything is opened; from this point on, close() reaches a
        // request only through connectionQueue.
        synchronized (CLOSING_LOCK) {
            if (isClosing) {
                throw new ScspException(80000000, "Network is closed, should open() first.");
            }
        }
        LOG.i(TAG, "[" + request.getName() + "][" + request.hashCode() + "][" + request.getUrl() + "]");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            for (int i = 0; i < request.getHeaderCount(); i++) {
                connection.setRequestProperty(request.getHeaderKey(i), request.getHeaderValue(i));
            }
            // Added only after the method, timeouts and headers are set; if any of those throws,
            // the connection never enters the queue, onStarted is not called, and the finally
            // block skips onClosed because remove returns false.
            connectionQueue.add(connection);
            if (request.getNetworkStatusListener() != null) {
                request.getNetworkStatusListener().onStarted(connection.hashCode());
            }

            PayloadWriter payloadWriter = request.getPayloadWriter();
            if (payloadWriter != null) {
                // setDoOutput must come before getOutputStream; try-with-resources closes the
                // stream before getResponseCode reads the reply.
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    payloadWriter.accept(new PayloadWriterVisitorImpl(), output, request, transferListener);
                }
            }

            int status = connection.getResponseCode();
            // Only the class of status decides the stream: 204 gives 204 / 100 == 2 and is read
            // from getInputStream, while 404 gives 4 and its body comes from getErrorStream.
            boolean responsible = status / 100 == 2 || status == HttpURLConnection.HTTP_NOT_MODIFIED
                    || status == RESUMABLE_INCOMPLETE_UPLOAD_V1;
            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            // This is -1 when the reply has no known length, and it reaches onTransferred
            // unchanged.
            long total = connection.getContentLengthLong();
            long transferred = 0L;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // getErrorStream can return null; try-with-resources skips closing a null resource,
            // and the loop's input != null test reads nothing.
            try (InputStream input = responsible ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while (input != null && (read = input.read(buffer)) != -1) {
                    // A success with a transfer listener goes only to that listener, so data stays
                    // empty and onStream then receives an empty stream; in every other case,
                    // errors included, the bytes collect in data.
                    if (responsible && transferListener != null) {
                        transferred += read;
                        // The ByteBuffer wraps the shared 8192-byte array, which the next read
                        // overwrites, so a listener must copy what it keeps before returning;
                        // transferred is a running sum, e.g. reads of 8192 and 100 report 8192 and
                        // then 8292.
                        transferListener.onTransferred(request, responseHeaders, transferred, total,
                                ByteBuffer.wrap(buffer, 0, read));
                    } else {
                        data.write(buffer, 0, read);
                    }
                }
            }

            if (!responsible) {
                // The error body is decoded as UTF-8 and execute returns normally, so neither
                // onStream nor onCompleted runs for a failing status.
                errorListener.onError(request, responseHeaders, status, new String(data.toByteArray(), StandardCharsets.UTF_8));
                return;
            }
            if (streamListener != null) {
                streamListener.onStream(request, responseHeaders, data);
            }
            if (transferListener != null) {
                transferListener.onCompleted(request);
            }
        } catch (IOException e) {
            LOG.e(TAG, "[" + request.getName() + "][" + request.hashCode() + "] " + e.getMessage());
            // Only an IOException is wrapped, as code 60000000; a ScspException thrown by a
            // listener or the payload writer passes up unchanged.
            throw new ScspException(60000000, e.getMessage(), e);
        } finally {
            if (connection != null) {
                // Runs on every exit, including the error-status return; onClosed fires only when
                // remove finds the connection, which pairs it with onStarted, and it still fires
                // after close() because close() leaves the queue intact.
                connection.disconnect();
                if (connectionQueue.remove(connection) && request.getNetworkStatusListener() != null) {
                    request.getNetworkStatusListener().onClosed(connection.hashCode());
                }
            }
        }
    }

    @Override
    public void head(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) {
        // As in CronetNetworkImpl, HEAD sends nothing.
        LOG.i(TAG, "head not implement");
    }

    /**
     * delete, get, post, put and patch differ only in the method name they hand to execute.
     */
    @Override
    public void delete(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "delete");
        execute("DELETE", request, errorListener, streamListener, transferListener);
    }

    @Override
    public void get(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "get");
        execute("GET", request, errorListener, streamListener, transferListener);
    }

    @Override
    public void post(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "post");
        execute("POST", request, errorListener, streamListener, transferListener);
    }

    @Override
    public void put(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "put");
        execute("PUT", request, errorListener, streamListener, transferListener);
    }

    @Override
    public void patch(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "patch");
        execute("PATCH", request, errorListener, streamListener, transferListener);
    }

    @Override
    public void open() {
        synchronized (CLOSING_LOCK) {
            // Only clears the flag; connections that close() already disconnected are not
            // reopened.
            isClosing = false;
        }
    }

    /**
     * Disconnects every running request; later requests fail until open() is called.
     */
    @Override
    public void close() {
        LOG.i(TAG, "close");
        synchronized (CLOSING_LOCK) {
            isClosing = true;
            // Connections are disconnected but left in the queue; each request's own execute
            // removes its connection in its finally block.
            for (HttpURLConnection connection : connectionQueue) {
                connection.disconnect();
            }
        }
    }

    /**
     * Disconnects the request whose connection hash code onStarted reported.
     */
    @Override
    public void close(int connectionHashCode) {
        LOG.i(TAG, "close");
        // Matches the hash code that onStarted reported and stops at the first hit; an unknown
        // code does nothing, and isClosing is left unchanged, so new requests still run.
        for (HttpURLConnection connection : connectionQueue) {
            if (connection.hashCode() == connectionHashCode) {
                connection.disconnect();
                break;
            }
        }
    }
}
