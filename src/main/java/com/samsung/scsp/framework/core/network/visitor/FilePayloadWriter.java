/*
 * Describes a file-slice body and lets the visitor write it: accept passes itself to visit, so the
 * visitor's FilePayloadWriter overload is chosen at compile time.
 */
package com.samsung.scsp.framework.core.network.visitor;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.io.File;
import java.io.IOException;

/**
 * length bytes of file, from range on.
 */
public class FilePayloadWriter implements PayloadWriter {
    private final File file;
    private final long range;
    private final long length;

    public FilePayloadWriter(File file, long range, long length) {
        this.file = file;
        this.range = range;
        this.length = length;
    }

    @Override
    public <T> void accept(PayloadWriterVisitor<T> visitor, T output, HttpRequest httpRequest,
                           Network.TransferListener transferListener) throws ScspException, IOException {
        // range goes in as the starting transferred count, e.g. range 1000 and length 500 give a
        // payload with transferred 1000 and length 500.
        visitor.visit(new PayloadWriterVisitor.Payload<>(file, output, range, length, httpRequest,
                transferListener), this);
    }
}
