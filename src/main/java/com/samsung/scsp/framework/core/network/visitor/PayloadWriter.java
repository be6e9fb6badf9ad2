package com.samsung.scsp.framework.core.network.visitor;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.io.IOException;

/**
 * A request body, written to output by the visitor.
 */
public interface PayloadWriter {
    <T> void accept(PayloadWriterVisitor<T> visitor, T output, HttpRequest httpRequest,
                    Network.TransferListener transferListener) throws ScspException, IOException;
}
