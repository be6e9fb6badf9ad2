package com.samsung.scsp.framework.core.network.cronet;

import com.samsung.scsp.framework.core.LOG;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 * Sends a string body as UTF-8 in a single read.
 */
public class CronetStringPayloadWriter extends UploadDataProvider {
    private String TAG = CronetStringPayloadWriter.class.getSimpleName();

    private final String content;

    public CronetStringPayloadWriter(String content) {
        this.content = content;
    }

    @Override
    public long getLength() {
        // Byte length, not character count, so non-ASCII text is sized correctly.
        return content.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) {
        // The whole body is written in one call; a body larger than Cronet's buffer overflows.
        byteBuffer.put(content.getBytes(StandardCharsets.UTF_8));
        uploadDataSink.onReadSucceeded(false);

        if (LOG.isLogEnabled()) {
            LOG.d(TAG, "[payload] : " + content);
        }
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) {
        // Nothing to reset because read always sends the full content again.
        uploadDataSink.onRewindSucceeded();
    }
}
