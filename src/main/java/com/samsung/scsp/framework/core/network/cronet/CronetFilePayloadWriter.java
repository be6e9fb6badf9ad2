/*
 * Feeds Cronet an upload body taken from one region of a file: length bytes starting at byte
 * offset range. Each read copies through a fixed 8 KB direct buffer into Cronet's buffer and
 * reports progress as an absolute file position. Rewind returns to the start of the region so the
 * upload can be retried. The file channel is opened lazily on first use.
 */
package com.samsung.scsp.framework.core.network.cronet;

import com.samsung.scsp.framework.core.listeners.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

public class CronetFilePayloadWriter extends UploadDataProvider {
    private final File file;
    private final ProgressListener progressListener;

    private final ByteBuffer buffer;

    private long transferred = 0L;
    private long total;
    private final long range;
    private final long length;

    private FileChannel fileChannel;


    public CronetFilePayloadWriter(long range, long length, File file, ProgressListener progressListener) {
        buffer = ByteBuffer.allocateDirect(8192);

        this.file = file;
        this.progressListener = progressListener;
        this.range = range;
        this.length = length;
    }

    private FileChannel getChannel() throws IOException {
        if (fileChannel == null) {
            // total is the size of the whole file, not of the region, so progress runs against the
            // full file.
            total = file.length();
            fileChannel = new FileInputStream(file).getChannel();
            fileChannel.position(range);
        }
        return fileChannel;
    }

    @Override
    public void close() throws IOException {
        if (getChannel() != null) {
            getChannel().close();
        }
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        if (!byteBuffer.hasRemaining()) {
            throw new IllegalStateException("Cronet passed a buffer with no bytes remaining");
        }

        FileChannel channel = getChannel();
        ((Buffer) buffer).clear();
        // No more than Cronet's buffer takes, nor than is left of the region.
        ((Buffer) buffer).limit((int) Math.min(Math.min(buffer.capacity(), byteBuffer.remaining()), length - transferred));
        // Example: with length 10000, after one full read of 8192 the limit becomes 1808, so the
        // last read stops exactly at the end of the region.
        int bytesRead = channel.read(buffer);

        ((Buffer) buffer).flip();
        byteBuffer.put(buffer);

        transferred += bytesRead;
        if (progressListener != null) {
            // Reports an absolute file position: with range 5000 and 8192 bytes sent, this reports
            // 13192 of total.
            progressListener.onProgress(transferred + range, total);
        }

        // false, because getLength fixes the body size, so no chunk is marked as the last one.
        uploadDataSink.onReadSucceeded(false);
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) throws IOException {
        // the upload body starts at the range offset, not at the file start
        getChannel().position(range);
        transferred = 0L;

        uploadDataSink.onRewindSucceeded();
    }
}
