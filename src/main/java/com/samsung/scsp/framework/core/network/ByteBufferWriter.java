/*
 * Copies up to a given byte count from a stream to a channel in chunks of at most 8192 bytes,
 * calling the listener after each chunk is fully written.
 */
package com.samsung.scsp.framework.core.network;

import com.samsung.scsp.framework.core.ScspException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Copies a stream to a channel through one buffer, telling the listener each chunk written.
 */
public class ByteBufferWriter {
    private static final int BUFFER_SIZE = 8192;

    public interface BufferWriterListener {
        void onWritten(long writtenBytes) throws ScspException;
    }

    /**
     * Copies at most length bytes, fewer when input ends first.
     */
    public static void write(WritableByteChannel channel, InputStream input, long length,
                             BufferWriterListener listener) throws IOException, ScspException {
        ReadableByteChannel readableChannel = Channels.newChannel(input);
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        long remaining = length;
        while (remaining > 0) {
            buffer.clear();
            // The limit caps the final read so no more than length bytes are taken; for length
            // 10000 the first read allows 8192 bytes, leaving 1808, and the second read's limit is
            // 1808.
            buffer.limit((int) Math.min(BUFFER_SIZE, remaining));
            // A read may return fewer bytes than the limit, so remaining falls by what was
            // actually read, not by the limit.
            int read = readableChannel.read(buffer);
            // End of input ends the copy early without an error, so fewer than length bytes may be
            // written.
            if (read == -1) {
                break;
            }
            // Switches the buffer from filling to draining, so the write takes only the bytes just
            // read.
            buffer.flip();
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            remaining -= read;
            // The listener gets this chunk's size, not a running total.
            listener.onWritten(read);
        }
    }
}
