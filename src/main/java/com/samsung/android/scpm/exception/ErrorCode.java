package com.samsung.android.scpm.exception;

/**
 * Kinds of policy failure; the code is what Telemetry reports.
 */
public enum ErrorCode {
    FAIL_DEVICE_STORAGE_FULL(1),
    FAIL_ANDROID_PLATFORM_ERROR(2),
    FAIL_POLICY(3),
    FAIL_PARSE(4),
    FAIL_NETWORK(5),
    UNKNOWN(99);

    /**
     * Codes are fixed numbers rather than ordinals, so reordering the constants keeps what
     * Telemetry reports.
     */
    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
