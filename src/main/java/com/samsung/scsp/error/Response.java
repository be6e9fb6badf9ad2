package com.samsung.scsp.error;

/**
 * Outcome of FaultBarrier.get: obj is the supplier's value, or the default when it failed.
 */
public class Response {
    public final boolean success;
    /**
     * This is Result.NO_ERROR on success, else the code ErrorSupplier mapped from the throwable.
     */
    public final int rcode;
    public final Object obj;

    Response(boolean success, int rcode, Object obj) {
        this.success = success;
        this.rcode = rcode;
        this.obj = obj;
    }
}
