/*
 * Checked exception that carries an integer result code and an optional attached object.
 * ExceptionHandler copies the code through getExceptionCode into its result code, and rethrows
 * SCException instances as they are instead of wrapping them again.
 */
package com.samsung.android.scloud.common.exception;

public class SCException extends Exception {

    static final long serialVersionUID = 1593227388L;
    private int resultCode;
    private Object object;

    public SCException(int resultCode) {
        this.resultCode = resultCode;
    }

    public SCException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public SCException(int resultCode, Throwable throwable) {
        super(throwable);
        this.resultCode = resultCode;
    }

    public SCException(int resultCode, String message, Throwable throwable) {
        super(message, throwable);
        this.resultCode = resultCode;
    }

    public int getExceptionCode() {
        return resultCode;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Returns this, so an object can be attached in the throwing expression, e.g. throw new
     * SCException(FAIL).object(x).
     */
    public SCException object(Object object) {
        this.object = object;
        return this;
    }

    @Override
    public String toString() {
        // With code 100 the text ends in ", ResultCode: 100".
        return super.toString() + ", ResultCode: " + resultCode;
    }
}
