/*
 * Runs SDK suppliers through FaultBarrier so failures come back as results instead of exceptions,
 * and retries once when the first attempt fails. Before that retry, an unauthorized rcode expires
 * the current auth function. initialize is synchronized, so only one InitializeTask runs at a
 * time.
 */
package com.samsung.scsp.common;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.error.Response;
import com.samsung.scsp.error.Result;
import com.samsung.scsp.framework.core.util.PreferenceUtil;

import java.util.function.Supplier;

public class SDKFactory {

    public static final Supplier<String> DVC_ID = () -> PreferenceUtil.getString(ContextFactory.getApplicationContext(), PreferenceUtil.Key.DVC_ID);

    public static <T> T get(FaultBarrier.ThrowableSupplier<T> f) {
        Response response = FaultBarrier.get(new NestedSupplier(f), null);
        if (response.success) {
            return (T) response.obj;
        }

        // Only this rcode, which is logged as unauthorized, expires the auth function. Any other
        // failure goes straight to the retry through WrappedSupplier, and that attempt's obj is
        // returned whether or not it succeeds.
        if (response.rcode == 40100002) {
            Logger.get("SDKFactory").e("Unauthorized error");
            AuthFunctionFactory.get().expire();
        }
        return (T) FaultBarrier.get(new WrappedSupplier(f), null).obj;
    }

    public synchronized static Result initialize(String authFunction, String accessToken, String host) {
        return FaultBarrier.run(new InitializeTask(host, authFunction, accessToken));
    }

    public static <T> T get(Class<T> c) {
        return (T) FaultBarrier.get(new NewInstanceSupplier(c), null).obj;
    }
}
