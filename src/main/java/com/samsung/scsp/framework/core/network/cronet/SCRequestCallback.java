/*
 * Each instance serves one Cronet UrlRequest. Cronet calls onResponseStarted, then onReadCompleted
 * once per chunk, then exactly one of onSucceeded, onFailed or onCanceled, and each of those three
 * releases the semaphore the caller waits on. The running byte count, the Content-Length total and
 * the collected body persist in fields across these calls, so an instance must not be reused.
 */
package com.samsung.scsp.framework.core.network.cronet;

import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Reads one Cronet reply: a status of RESPONSIBLE_STATUS_ARRAY goes to the transfer listener
 * chunk by chunk and to the stream listener whole, any other to the error listener with its body.
 * What a listener throws is kept in the semaphore for the waiting caller.
 */
class SCRequestCallback extends UrlRequest.Callback {
    private static final String TAG = SCRequestCallback.class.getSimpleName();
    /**
     * One read takes up to 32 × 1024 = 32768 bytes; the direct buffer is allocated once in
     * onResponseStarted and reused for every later read.
     */
    private static final int BUFFER_SIZE = 32 * 1024;

    private final NetworkSemaphore semaphore;
    private final HttpRequest httpRequest;
    private final Network.ErrorListener errorListener;
    private final Network.StreamListener streamListener;
    private final Network.TransferListener transferListener;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private long transferred = 0L;
    /**
     * Stays -1 when the reply has no Content-Length header.
     */
    private long total = -1L;

    SCRequestCallback(NetworkSemaphore semaphore, HttpRequest httpRequest, Network.ErrorListener errorListener,
                      Network.StreamListener streamListener, Network.TransferListener transferListener) {
        this.semaphore = semaphore;
        this.httpRequest = httpRequest;
        this.errorListener = errorListener;
        this.streamListener = streamListener;
        this.transferListener = transferListener;
    }

    private static boolean isResponsible(UrlResponseInfo info) {
        return CronetNetworkImpl.RESPONSIBLE_STATUS_ARRAY.get(info.getHttpStatusCode());
    }

    private static ScspException toScspException(Throwable e) {
        // A ScspException thrown by a listener keeps its own code; anything else becomes code
        // 60000000 with its message.
        return e instanceof ScspException ? (ScspException) e : new ScspException(60000000, e.getMessage(), e);
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        LOG.i(TAG, "[" + httpRequest.getName() + "][" + httpRequest.hashCode() + "] redirect : " + newLocationUrl);
        // A status in REDIRECTED_STATUS_ARRAY is followed; any other is cancelled, which ends in
        // onCanceled with no exception stored, so the caller returns normally and no listener is
        // called.
        if (CronetNetworkImpl.REDIRECTED_STATUS_ARRAY.get(info.getHttpStatusCode())) {
            request.followRedirect();
        } else {
            request.cancel();
        }
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        List<String> contentLength = info.getAllHeaders().get("Content-Length");
        if (contentLength != null && !contentLength.isEmpty()) {
            total = Long.parseLong(contentLength.get(0));
        }
        // Starts the first read; onReadCompleted starts each later one.
        request.read(ByteBuffer.allocateDirect(BUFFER_SIZE));
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
        // Cronet leaves the position just after the bytes it wrote; after a 1000-byte read the
        // position is 1000, and flip makes it position 0 and limit 1000, so remaining() is 1000.
        byteBuffer.flip();
        try {
            if (isResponsible(info) && transferListener != null) {
                transferred += byteBuffer.remaining();
                // The listener receives Cronet's own buffer, which is cleared and refilled as soon
                // as it returns, so the listener must copy what it keeps.
                transferListener.onTransferred(httpRequest, info.getAllHeaders(), transferred, total, byteBuffer);
            } else {
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                data.write(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            // Stops the request; onCanceled releases the caller, who then gets this exception.
            semaphore.exception = toScspException(e);
            request.cancel();
            return;
        }
        // clear restores position 0 and limit 32768 for the next read; after a listener failure
        // the method has already returned, and no further read starts.
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        try {
            if (isResponsible(info)) {
                if (streamListener != null) {
                    streamListener.onStream(httpRequest, info.getAllHeaders(), data);
                }
                if (transferListener != null) {
                    transferListener.onCompleted(httpRequest);
                }
            } else {
                errorListener.onError(httpRequest, info.getAllHeaders(), info.getHttpStatusCode(),
                        new String(data.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            semaphore.exception = toScspException(e);
        } finally {
            // Placed in finally so the caller wakes even when a listener throws; the exception is
            // stored before release, so acquireExceptionally sees it.
            semaphore.release();
        }
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        LOG.e(TAG, "[" + httpRequest.getName() + "][" + httpRequest.hashCode() + "] " + error.getMessage());
        semaphore.exception = toScspException(error);
        semaphore.release();
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        LOG.i(TAG, "[" + httpRequest.getName() + "][" + httpRequest.hashCode() + "] canceled");
        // Reached after a cancel from onReadCompleted or onRedirectReceived; it only releases, so
        // the caller gets whatever exception onReadCompleted stored, or none.
        semaphore.release();
    }
}
