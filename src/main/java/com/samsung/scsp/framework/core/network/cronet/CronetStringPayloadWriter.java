package com.samsung.scsp.framework.core.network.cronet;

import com.samsung.scsp.framework.core.LOG;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 * Sends a string body as UTF-8.
 */
public class CronetStringPayloadWriter extends UploadDataProvider {
    private String TAG = CronetStringPayloadWriter.class.getSimpleName();

    private final String content;
    /**
     * The string is encoded once, so getLength counts bytes, not characters: a string holding one
     * é is 2 bytes long.
     */
    private final byte[] bytes;
    /**
     * Next byte to send; read advances it and rewind resets it to 0.
     */
    private int position = 0;

    public CronetStringPayloadWriter(String content) {
        this.content = content;
        this.bytes = content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public long getLength() {
        return bytes.length;
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) {
        // A body larger than Cronet's buffer goes in several reads, each from where the last ended.
        int count = Math.min(byteBuffer.remaining(), bytes.length - position);
        byteBuffer.put(bytes, position, count);
        position += count;
        // false even on the last piece, because getLength already fixes the body size.
        uploadDataSink.onReadSucceeded(false);

        if (LOG.isLogEnabled()) {
            LOG.d(TAG, "[payload] : " + content);
        }
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) {
        // A retry resends the whole body from its first byte.
        position = 0;
        uploadDataSink.onRewindSucceeded();
    }
}
