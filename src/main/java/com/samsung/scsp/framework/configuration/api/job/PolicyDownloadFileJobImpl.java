/*
 * Streams the reply of a request into a local file, for a URL taken from the call's parameters.
 * execute builds the request with the common headers and opens the target file. It then hands the
 * request to AbstractJob.send with only a transfer listener. Each chunk that listener gets is
 * written in full to the file channel and then reported to the progress listener, if there is one.
 * The try-with-resources closes the file once send returns or throws, so the listener's writes
 * must happen while send runs.
 */
package com.samsung.scsp.framework.configuration.api.job;

import com.samsung.scsp.framework.configuration.api.constant.ConfigurationApiContract.Parameter;
import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.AbstractJob;
import com.samsung.scsp.framework.core.api.ApiContext;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;

/**
 * Downloads the file at the URL parameter (plus the API path) into the FILE_PATH parameter.
 */
public class PolicyDownloadFileJobImpl extends AbstractJob {
    private final String TAG = PolicyDownloadFileJobImpl.class.getSimpleName();

    public PolicyDownloadFileJobImpl(HttpRequest.Method method, String serverApi, String apiPath) {
        super(method, serverApi, apiPath);
    }

    @Override
    public void execute(ApiContext apiContext, Listeners listeners) throws ScspException {
        SContextHolder scontextHolder = apiContext.scontextHolder;
        String filePath = apiContext.parameters.get(Parameter.FILE_PATH);
        // The address is the URL parameter with this job's apiPath appended, not the SContext base
        // URL; for example a URL parameter ending in "/policy" with apiPath "/v1" gives one ending
        // in "/policy/v1".
        HttpRequest httpRequest = new HttpRequestImpl
                .HttpRequestBuilder(scontextHolder, method, apiContext.parameters.get(Parameter.URL) + apiPath)
                .name(serverApi)
                .networkStatusListener(listeners.networkStatusListener)
                .build();

        // FileOutputStream creates the file or truncates an existing one. A failure to open it
        // reaches the outer catch and becomes ScspException 60000000.
        try (FileOutputStream output = new FileOutputStream(filePath)) {
            FileChannel channel = output.getChannel();
            // The stream listener is null, so the body is seen only chunk by chunk through
            // onTransferred.
            send(scontextHolder.network, httpRequest, new Network.DefaultErrorListener(serverApi), null,
                    new Network.TransferListener() {
                        @Override
                        public void onTransferred(HttpRequest origin, Map<String, List<String>> responseHeaders,
                                                  long transferredLength, long totalLength, ByteBuffer buffer) throws ScspException {
                            try {
                                // FileChannel.write may take fewer bytes than remain in the
                                // buffer, so it loops until the chunk is drained; a single write
                                // could drop the tail of a chunk.
                                while (buffer.hasRemaining()) {
                                    channel.write(buffer);
                                }
                            } catch (IOException e) {
                                // A write failure gets the same code 60000000 as a failure to open
                                // the file, so callers cannot tell them apart by rcode.
                                throw new ScspException(60000000, e.getMessage(), e);
                            }
                            if (listeners.progressListener != null) {
                                listeners.progressListener.onProgress(transferredLength, totalLength);
                            }
                        }

                        @Override
                        public void onCompleted(HttpRequest origin) {
                            LOG.i(TAG, "Downloaded " + filePath);
                        }
                    });
        } catch (IOException e) {
            throw new ScspException(60000000, e.getMessage(), e);
        }
    }
}
