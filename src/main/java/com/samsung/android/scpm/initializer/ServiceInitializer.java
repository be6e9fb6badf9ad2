/*
 * Adds five filters to the global ExceptionHandler, one per call, in a fixed order:
 * ExceptionMapFilter, ScspExceptionFilter, TokenExpiredFilter, BasicErrorFilter, then
 * ExtendedErrorFilter. The application argument goes unused, and every run of initialize creates
 * new filter objects.
 */
package com.samsung.android.scpm.initializer;

import com.samsung.android.scloud.common.exception.ExceptionHandler;
import com.samsung.android.scpm.app.ScpmApplication;
import com.samsung.android.scpm.exception.BasicErrorFilter;
import com.samsung.android.scpm.exception.ExceptionMapFilter;
import com.samsung.android.scpm.exception.ExtendedErrorFilter;
import com.samsung.android.scpm.exception.ScspExceptionFilter;
import com.samsung.android.scpm.token.TokenExpiredFilter;

/**
 * Registers the global ExceptionHandler filters.
 */
public class ServiceInitializer implements ScpmInitializer {
    @Override
    public void initialize(ScpmApplication application) {
        ExceptionHandler.add(new ExceptionMapFilter());
        ExceptionHandler.add(new ScspExceptionFilter());
        ExceptionHandler.add(new TokenExpiredFilter());
        ExceptionHandler.add(new BasicErrorFilter());
        ExceptionHandler.add(new ExtendedErrorFilter());
    }
}
