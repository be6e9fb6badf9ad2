package com.samsung.scsp.framework.core;

/**
 * Checked exception of the SDK carrying the result code and message, as a server error body
 * {"rcode":..,"rmsg":..} gives them.
 */
public class ScspException extends Exception {
    public final int rcode;
    public final String rmsg;

    public ScspException(int rcode, String rmsg) {
        this(rcode, rmsg, null);
    }

    public ScspException(int rcode, String rmsg, Throwable throwable) {
        super(rmsg, throwable);
        this.rcode = rcode;
        this.rmsg = rmsg;
    }

    @Override
    public String toString() {
        // Adds rcode to the class name and message, so logs show the code.
        return super.toString() + ", rcode: " + rcode;
    }
}
