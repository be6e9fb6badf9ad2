/*
 * Passes two ScspException rcodes, 70000000 and 70000002, through as SCException codes of the same
 * value and wraps the original exception. test accepts only ScspExceptions whose rcode is in the
 * map, and apply relies on that check having passed. No design code is reported, unlike the
 * abstract filter.
 */
package com.samsung.android.scpm.exception;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scloud.common.exception.filter.ExceptionFilter;
import com.samsung.scsp.framework.core.ScspException;

import java.util.HashMap;
import java.util.Map;

public class ScspExceptionFilter implements ExceptionFilter<Void> {

    private Map<Integer, Integer> codeMap = new HashMap<Integer, Integer>() {
        {
            addEntry(70000000, 70000000);
            addEntry(70000002, 70000002);
        }

        void addEntry(Integer exRcode, Integer scExCode) {
            put(exRcode, scExCode);
        }
    };

    @Override
    public Void apply(Throwable throwable, Object o) throws SCException {
        if (throwable instanceof ScspException) {
            int rcode = ((ScspException) throwable).rcode;
            // Precondition: test(throwable) is true. The lookup is unboxed to int, which throws
            // NullPointerException for an unmapped rcode.
            int errorCode = codeMap.get(rcode);
            throw new SCException(errorCode, throwable);
        }
        return null;
    }

    @Override
    public boolean test(Throwable throwable) {
        if (throwable instanceof ScspException) {
            int rcode = ((ScspException) throwable).rcode;
            return codeMap.containsKey(rcode);
        }
        return false;
    }
}
