/*
 * A checked exception for policy failures that carries an ErrorCode, built either around a cause
 * or around a message.
 */
package com.samsung.android.scpm.exception;

public class PolicyException extends Exception {
    private final ErrorCode errorCode;

    public PolicyException(ErrorCode errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public PolicyException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
