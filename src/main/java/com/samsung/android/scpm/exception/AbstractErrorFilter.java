/*
 * Base for filters that turn an ScspException with a known rcode into an SCException, using a map
 * that subclasses fill in their constructors. test reports whether the rcode is mapped. apply
 * reports a design code of the subclass's type, then throws. Other throwables get rcode -1, which
 * neither shown subclass maps, so they are not matched.
 */
package com.samsung.android.scpm.exception;

import com.samsung.scsp.common.DesignCode;
import com.samsung.scsp.common.DesignCodeDispatcher;
import com.samsung.scsp.common.DesignCodePublisher;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scloud.common.exception.filter.ExceptionFilter;
import com.samsung.scsp.framework.core.ScspException;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractErrorFilter implements ExceptionFilter<Void> {

    /**
     * Key is the server rcode and value the SCException code; it is package-private so subclass
     * constructors can fill it.
     */
    final Map<Integer, Integer> codeMap = new HashMap<>();

    private int rcodeOf(Throwable e) {
        if (e instanceof ScspException) {
            return ((ScspException) e).rcode;
        }
        return -1;
    }

    @Override
    public Void apply(Throwable throwable, Object o) throws SCException {
        Integer errorCode = codeMap.get(rcodeOf(throwable));
        if (errorCode != null) {
            DesignCodeDispatcher.getInstance().report(new DesignCode(getErrorType(), errorCode));
            throw new SCException(errorCode, throwable);
        }
        // An unmapped rcode returns null and the throwable is not rethrown here.
        return null;
    }

    @Override
    public boolean test(Throwable throwable) {
        int rcode = rcodeOf(throwable);
        return codeMap.containsKey(rcode);
    }

    abstract DesignCodePublisher getErrorType();
}
