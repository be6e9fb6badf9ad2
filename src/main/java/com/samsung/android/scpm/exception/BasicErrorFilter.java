package com.samsung.android.scpm.exception;

import app.core.error.report.event.bus.ErrorType;
import app.core.error.report.event.bus.ErrorTypes;

/**
 * Maps basic rcodes, full and short forms, to one code and tags events as BASIC.
 */
public class BasicErrorFilter extends AbstractErrorFilter {

    public BasicErrorFilter() {

        //Basic Error
        codeMap.put(403101901, 80100000);
        codeMap.put(403101902, 80100000);
        codeMap.put(403101903, 80100000);
        codeMap.put(101901, 80100000);
        codeMap.put(101902, 80100000);
        codeMap.put(101903, 80100000);

    }

    @Override
    ErrorType getErrorType() {
        return ErrorTypes.BASIC;
    }

}
