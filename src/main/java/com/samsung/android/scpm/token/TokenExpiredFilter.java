/*
 * Exception filter that recognises an expired-token ScspException, refreshes the cloud token, and
 * then rethrows the failure as an SCException carrying the original cause.
 */
package com.samsung.android.scpm.token;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scloud.common.exception.filter.ExceptionFilter;
import com.samsung.scsp.framework.core.ScspException;

public class TokenExpiredFilter implements ExceptionFilter<Void> {

    /**
     * Never returns normally: after the refresh it always throws, and the failed call is not
     * retried here.
     */
    @Override
    public Void apply(Throwable t, Object o) throws SCException {
        CloudTokenHelper.refreshCloudToken();
        throw new SCException(40100002, "token is expired.", t);
    }

    // 40100002: the cloud token has expired
    @Override
    public boolean test(Throwable t) {
        return (t instanceof ScspException) && ((ScspException) t).rcode == 40100002;
    }
}
