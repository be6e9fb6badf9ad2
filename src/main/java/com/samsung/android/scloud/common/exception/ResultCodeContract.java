/*
 * Integer result codes used with SCException and ExceptionHandler. ExceptionHandler starts each
 * run with SUCCESS as its result code and wraps any throwable that is not already an SCException
 * using FAIL, unless elseThrow sets another code.
 */
package com.samsung.android.scloud.common.exception;

@SuppressWarnings("java:S115")
public class ResultCodeContract {

    public static final int SUCCESS = 301;
    public static final int CANCELED = 303;
    /**
     * FAIL is also what commit throws when a shared filter handled the error but no orElse default
     * exists.
     */
    public static final int FAIL = 100;
    public static final int OTHER = 101;
    public static final int POLICY = 103;
    public static final int NO_ERROR = 999;

    public static final int ACCOUNT_RESIGNED_IN_REQUIRED = 306;
    public static final int AUTHENTICATION = 305;
    public static final int ACCOUNT_IS_NOT_AVAILABLE = 308;
    public static final int FDS_NOT_OFFICIAL_BINARY = 160;
    public static final int FDS_EXCEED_ACCOUNTS_OF_DEVICE = 161;
    public static final int FDS_EXCEED_DEVICES_OF_ACCOUNT = 162;
    public static final int FDS_NOT_OFFICIAL_SOFTWARE = 163;
    public static final int GDPR_DATA_IS_BEING_PROCESSED = 150;
    public static final int GDPR_DATA_ACCESS_IS_RESTRICTED = 151;
    public static final int GDPR_DATA_IS_DELETED = 152;
    public static final int OCCUPIED_BY_OTHER_SERVICE = 324;
    public static final int TARGET_APPLICATION_HAS_NO_PERMISSION = 326;
    public static final int INVALID_STATE = 413;
    public static final int ACCESS_TOKEN_INVALID = 402;

}
