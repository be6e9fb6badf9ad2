/*
 * Writes a request body to an HTTP output stream, with the path chosen by payload kind: a string
 * payload is encoded as UTF-8, and a file payload is streamed from the offset already sent. File
 * progress goes to the payload's transfer listener as each chunk is written, and the running total
 * is kept in payload.transferred.
 */
package com.samsung.scsp.framework.core.network.base;

import com.samsung.scsp.framework.core.LOG;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.ByteBufferWriter;
import com.samsung.scsp.framework.core.network.Network;
import com.samsung.scsp.framework.core.network.visitor.FilePayloadWriter;
import com.samsung.scsp.framework.core.network.visitor.PayloadWriterVisitor;
import com.samsung.scsp.framework.core.network.visitor.StringPayloadWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

public class PayloadWriterVisitorImpl implements PayloadWriterVisitor<OutputStream> {
    private static final String TAG = "PayloadWriterVisitorImpl";

    @Override
    public void visit(Payload<OutputStream> payload, StringPayloadWriter payloadWriter) throws IOException {
        if (LOG.isLogEnabled())
            LOG.d(TAG, (String) payload.content);

        // The writer is flushed but never closed, so payload.output stays open after a string body
        // is written.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(payload.output, "UTF-8"));
        writer.write((String) payload.content);
        writer.flush();
    }

    @Override
    public void visit(Payload<OutputStream> payload, FilePayloadWriter payloadWriter) throws ScspException, IOException {
        try (FileInputStream fileInputStream = new FileInputStream((File) payload.content)) {
            // This is read before the skip, so it counts the file's bytes from its start and
            // serves as the total in every progress report.
            long available = fileInputStream.available();
            // Resumes after the bytes sent earlier: with 1000 already transferred, reading starts
            // at byte 1000 of the file.
            fileInputStream.skip(payload.transferred);

            WritableByteChannel writableByteChannel = Channels.newChannel(new BufferedOutputStream(payload.output));
            ByteBufferWriter.BufferWriterListener bufferWriterListener = new ByteBufferWriter.BufferWriterListener() {
                @Override
                public void onWritten(long writtenBytes) throws ScspException {
                    Network.TransferListener transferListener = payload.transferListener;
                    if (transferListener != null) {
                        // Example: transferred 1000 plus a 4096-byte write gives 5096, which is
                        // reported against available.
                        payload.transferred += writtenBytes;
                        transferListener.onTransferred(payload.httpRequest, null, payload.transferred, available, null);
                    }
                }
            };

            ByteBufferWriter.write(writableByteChannel, fileInputStream, payload.length, bufferWriterListener);
            // Closing the channel closes the BufferedOutputStream, which flushes it and then
            // closes payload.output as well.
            writableByteChannel.close();
        }
    }
}
