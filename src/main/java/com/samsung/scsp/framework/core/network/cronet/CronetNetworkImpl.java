/*
 * Runs HTTP requests over a CronetEngine and makes each verb call synchronous. A verb method
 * builds a Cronet request whose callback shares a new NetworkSemaphore with the caller; execute()
 * then queues the request in requestQueue, starts it and blocks until that semaphore is released.
 * close() and close(int) cancel pending requests from a background thread and release their
 * semaphores, so blocked callers return. isClosing, guarded by CLOSING_LOCK, rejects new requests
 * after close() until open() is called. Two static tables classify response codes as success-like
 * or as redirects.
 */
package com.samsung.scsp.framework.core.network.cronet;

import android.util.SparseBooleanArray;

import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HeaderSetup;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.net.HttpURLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;

public class CronetNetworkImpl implements Network {

    /**
     * Codes marked true: 200, 201, 202, 204, 206, the two resumable-upload codes 308 and 251, and
     * 304; SparseBooleanArray.get returns false for any code not listed.
     */
    static final SparseBooleanArray RESPONSIBLE_STATUS_ARRAY = new SparseBooleanArray();

    static {
        RESPONSIBLE_STATUS_ARRAY.put(HttpURLConnection.HTTP_OK, true);
        RESPONSIBLE_STATUS_ARRAY.put(HttpURLConnection.HTTP_CREATED, true);
        RESPONSIBLE_STATUS_ARRAY.put(HttpURLConnection.HTTP_ACCEPTED, true);
        RESPONSIBLE_STATUS_ARRAY.put(HttpURLConnection.HTTP_NO_CONTENT, true);
        RESPONSIBLE_STATUS_ARRAY.put(HttpURLConnection.HTTP_PARTIAL, true);
        RESPONSIBLE_STATUS_ARRAY.put(Network.RESUMABLE_INCOMPLETE_UPLOAD_V1, true);
        RESPONSIBLE_STATUS_ARRAY.put(Network.RESUMABLE_INCOMPLETE_UPLOAD_V2, true);
        RESPONSIBLE_STATUS_ARRAY.put(HttpURLConnection.HTTP_NOT_MODIFIED, true);
    }

    /**
     * Redirect codes: 302, 301, 303 and 307.
     */
    static final SparseBooleanArray REDIRECTED_STATUS_ARRAY = new SparseBooleanArray();

    static {
        REDIRECTED_STATUS_ARRAY.put(HttpURLConnection.HTTP_MOVED_TEMP, true);
        REDIRECTED_STATUS_ARRAY.put(HttpURLConnection.HTTP_MOVED_PERM, true);
        REDIRECTED_STATUS_ARRAY.put(HttpURLConnection.HTTP_SEE_OTHER, true);
        REDIRECTED_STATUS_ARRAY.put(Network.TEMPORARY_REDIRECT, true);
    }

    private String TAG = CronetNetworkImpl.class.getSimpleName();
    private final CronetEngine cronetEngine;
    /**
     * A concurrent queue, because execute() adds and removes holders on caller threads while a
     * close thread iterates over it.
     */
    private final Queue<UrlRequestHolder> requestQueue = new ConcurrentLinkedQueue<>();
    private final Object CLOSING_LOCK = new Object();

    /**
     * Written only under CLOSING_LOCK; once close() sets it, every new request fails until open()
     * clears it.
     */
    private boolean isClosing = false;

    public CronetNetworkImpl(CronetEngine cronetEngine) {
        this.cronetEngine = cronetEngine;
    }

    private void configure(HttpRequest request, UrlRequest.Builder builder) {
        StringBuilder headerBuilder = new StringBuilder();
        for (int i = 0; i < request.getHeaderCount(); i++) {
            String key = request.getHeaderKey(i);
            String value = request.getHeaderValue(i);
            builder.addHeader(key, value);
            // Token header values are masked in the debug log.
            boolean secret = HeaderSetup.Key.AUTHORIZATION.equalsIgnoreCase(key) || HeaderSetup.Key.X_SC_ACCESS_TOKEN.equalsIgnoreCase(key);
            headerBuilder.append(key + ":" + (secret ? "****" : value));
            headerBuilder.append(';');
        }

        // Drops the trailing semicolon, so the header list A:1;B:2; is logged as A:1;B:2.
        if (headerBuilder.length() > 0) {
            LOG.d(TAG, "[" + request.getName() + "][" + request.hashCode() + "][ header - " + headerBuilder.substring(0, headerBuilder.length() - 1) + " ]");
        } else {
            LOG.d(TAG, "[" + request.getName() + "][" + request.hashCode() + "][ header - NONE]");
        }

        LOG.i(TAG, "[" + request.getName() + "][" + request.hashCode() + "][" + request.getUrl() + "]");
    }

    private void execute(HttpRequest request, UrlRequest.Builder urlRequestBuilder, NetworkSemaphore semaphore) throws ScspException {
        // Rejects requests from the time close() runs until open() is called.
        synchronized (CLOSING_LOCK) {
            if (isClosing) {
                throw new ScspException(80000000, "Network is closed, should open() first.");
            }
        }

        configure(request, urlRequestBuilder);
        // The holder pairs the built request with its semaphore, so a close can both cancel the
        // request and unblock the caller waiting here.
        UrlRequestHolder requestHolder = new UrlRequestHolder(urlRequestBuilder.build(), semaphore);

        requestQueue.add(requestHolder);

        if (request.getNetworkStatusListener() != null) {
            // Listeners receive the holder's hash code, which is the value close(int) matches
            // against.
            request.getNetworkStatusListener().onStarted(requestHolder.hashCode());
        }

        requestHolder.urlRequest.start();
        // Blocks the calling thread until the semaphore is released, either through the callback
        // that shares it or by a close that cancels this request.
        semaphore.acquireExceptionally();

        // Removed once the wait ends; if close() has already cleared the queue, this removal finds
        // nothing.
        requestQueue.remove(requestHolder);

        if (request.getNetworkStatusListener() != null) {
            request.getNetworkStatusListener().onClosed(requestHolder.hashCode());
        }
    }

    private UrlRequest.Builder getRequestBuilder(String method, HttpRequest request, ErrorListener errorListener,
                                                 StreamListener streamListener, TransferListener transferListener, NetworkSemaphore semaphore) {
        // Each request gets its own single-thread executor for its callback, and SCRequestCallback
        // receives the same semaphore that execute() waits on.
        return cronetEngine.newUrlRequestBuilder(
                request.getUrl(),
                new SCRequestCallback(semaphore, request, errorListener, streamListener, transferListener),
                Executors.newSingleThreadExecutor())
                .setHttpMethod(method);
    }

    @Override
    public void head(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) {
        // Nothing is sent and no listener is called; a head call returns at once.
        LOG.i(TAG, "head not implement");
    }

    @Override
    public void delete(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "delete");
        NetworkSemaphore semaphore = new NetworkSemaphore();
        execute(request, getRequestBuilder("DELETE", request, errorListener, streamListener, transferListener, semaphore), semaphore);
    }

    @Override
    public void get(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "get");
        NetworkSemaphore semaphore = new NetworkSemaphore();
        execute(request, getRequestBuilder("GET", request, errorListener, streamListener, transferListener, semaphore), semaphore);
    }

    @Override
    public void post(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "post");
        NetworkSemaphore semaphore = new NetworkSemaphore();
        UrlRequest.Builder builder = getRequestBuilder("POST", request, errorListener, streamListener, transferListener, semaphore);
        if (request.getUploadDataProvider() != null) {
            // The upload provider runs on a single-thread executor of its own, separate from the
            // callback's executor.
            builder.setUploadDataProvider(request.getUploadDataProvider(), Executors.newSingleThreadExecutor());
        }

        execute(request, builder, semaphore);
    }

    @Override
    public void put(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "put");
        NetworkSemaphore semaphore = new NetworkSemaphore();
        UrlRequest.Builder builder = getRequestBuilder("PUT", request, errorListener, streamListener, transferListener, semaphore);
        if (request.getUploadDataProvider() != null) {
            builder.setUploadDataProvider(request.getUploadDataProvider(), Executors.newSingleThreadExecutor());
        }

        execute(request, builder, semaphore);
    }

    @Override
    public void patch(HttpRequest request, ErrorListener errorListener, StreamListener streamListener, TransferListener transferListener) throws ScspException {
        LOG.i(TAG, "patch");
        NetworkSemaphore semaphore = new NetworkSemaphore();
        UrlRequest.Builder builder = getRequestBuilder("PATCH", request, errorListener, streamListener, transferListener, semaphore);
        if (request.getUploadDataProvider() != null) {
            builder.setUploadDataProvider(request.getUploadDataProvider(), Executors.newSingleThreadExecutor());
        }

        execute(request, builder, semaphore);
    }

    @Override
    public void open() {
        synchronized (CLOSING_LOCK) {
            isClosing = false;
        }
    }

    @Override
    public void close() {
        LOG.i(TAG, "close");
        // The cancellation runs on a new thread, so close() returns before any request is
        // cancelled; the lock keeps the flag change from interleaving with execute()'s isClosing
        // check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (CLOSING_LOCK) {
                    isClosing = true;
                    for (UrlRequestHolder requestHolder : requestQueue) {
                        // Only unfinished requests are cancelled and have their waiting callers
                        // released; finished ones are just dropped from the queue.
                        if (!requestHolder.urlRequest.isDone()) {
                            LOG.i(TAG, "conn has output, will be close...");
                            requestHolder.urlRequest.cancel();
                            requestHolder.semaphore.release();
                        }
                        LOG.i(TAG, "Connection is removed." + requestHolder);
                    }
                    // isClosing stays true, so later requests need open() first.
                    requestQueue.clear();
                }
            }
        }, "CLOSE_ALL_NETWORKS").start();
    }

    @Override
    public void close(int connectionHashCode) {
        LOG.i(TAG, "close");
        // Works like close() but stops at the first holder whose hash code matches, which is the
        // value that onStarted reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (CLOSING_LOCK) {
                    isClosing = true;
                    for (UrlRequestHolder requestHolder : requestQueue) {
                        LOG.i(TAG, "finding connection to close." + requestHolder.hashCode());
                        // With no match, for example a request that already finished and left the
                        // queue, nothing is cancelled.
                        if (requestHolder.hashCode() != connectionHashCode) {
                            continue;
                        }
                        if (!requestHolder.urlRequest.isDone()) {
                            LOG.i(TAG, "urlRequest is not done, will be close...");
                            requestHolder.urlRequest.cancel();
                            requestHolder.semaphore.release();
                        }
                        LOG.i(TAG, "Connection is closed by user.");
                        break;
                    }
                    // The flag is reset before the lock is released, so closing one connection
                    // leaves the network open for new requests.
                    isClosing = false;
                }
            }
        }, "CLOSE_NETWORK").start();
    }

    private class UrlRequestHolder {
        final UrlRequest urlRequest;
        final NetworkSemaphore semaphore;

        UrlRequestHolder(UrlRequest urlRequest, NetworkSemaphore semaphore) {
            this.urlRequest = urlRequest;
            this.semaphore = semaphore;
        }
    }
}
