package com.samsung.scsp.framework.core.network.visitor;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.io.IOException;

/**
 * Writes each kind of request body to an output of type T.
 */
public interface PayloadWriterVisitor<T> {
    /**
     * There is one overload per writer type. accept picks the overload by the static type of this,
     * so a new PayloadWriter needs its own visit method here.
     */
    void visit(Payload<T> payload, StringPayloadWriter payloadWriter) throws ScspException, IOException;

    void visit(Payload<T> payload, FilePayloadWriter payloadWriter) throws ScspException, IOException;

    /**
     * One body on its way: content (a String or a File), the output it goes to, the bytes sent
     * so far (the file offset to resume from) and the bytes to send.
     */
    class Payload<T> {
        public final Object content;
        public final T output;
        public final long length;
        /**
         * This is the only non-final field. It holds the bytes sent so far, so for a file it
         * starts at the resume offset, not at zero.
         */
        public long transferred;
        public final HttpRequest httpRequest;
        public final Network.TransferListener transferListener;

        /**
         * The arguments take transferred before length, the reverse of the field order. Both
         * writers pass them in this order.
         */
        public Payload(Object content, T output, long transferred, long length, HttpRequest httpRequest,
                       Network.TransferListener transferListener) {
            this.content = content;
            this.output = output;
            this.transferred = transferred;
            this.length = length;
            this.httpRequest = httpRequest;
            this.transferListener = transferListener;
        }
    }
}
