/*
 * A string body whose accept selects the visitor's StringPayloadWriter overload by passing itself,
 * starting from transferred 0.
 */
package com.samsung.scsp.framework.core.network.visitor;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.io.IOException;

public class StringPayloadWriter implements PayloadWriter {
    private final String content;

    public StringPayloadWriter(String content) {
        this.content = content;
    }

    @Override
    public <T> void accept(PayloadWriterVisitor<T> visitor, T output, HttpRequest httpRequest,
                           Network.TransferListener transferListener) throws ScspException, IOException {
        // length is content.length(), a count of chars rather than encoded bytes, so "héllo" gives
        // 5; a null content throws here.
        visitor.visit(new PayloadWriterVisitor.Payload<>(content, output, 0L, content.length(), httpRequest,
                transferListener), this);
    }
}
