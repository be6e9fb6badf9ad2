package com.samsung.scsp.framework.core.decorator;

import com.samsung.scsp.framework.core.SContext;
import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.ScspFactory;
import com.samsung.scsp.framework.core.api.ApiControl;

/**
 * Base of an SDK module: waits for initialize, then holds the module's SContextHolder; the
 * subclass sets apiControl.
 */
public abstract class AbstractDecorator {
    protected final SContextHolder scontextHolder;
    protected ApiControl apiControl;

    protected AbstractDecorator(String name, String version) throws ScspException {
        // Blocks until initialize has finished, so that verify below sees its result.
        ScspFactory.await();
        if (!SContext.getInstance().verify()) {
            // A module built before a verified SContext exists fails with 60000002 instead of
            // holding an unusable holder.
            throw new ScspException(60000002, "Scsp is not initialized.");
        }
        this.scontextHolder = new SContextHolder(name, version);
    }
}
