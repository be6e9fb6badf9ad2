package com.samsung.scsp.error;

/**
 * Runs code that may throw and hands back the outcome instead of the exception: a Response for a
 * supplier (its value, or the default on failure) and a Result for a runnable.
 */
public class FaultBarrier {
    private static final Logger logger = Logger.get("FaultBarrier");

    public interface ThrowableSupplier<T> {
        T get() throws Throwable;
    }

    public interface ThrowableRunnable {
        void run() throws Throwable;
    }

    public static <T> Response get(ThrowableSupplier<T> supplier, T defaultValue) {
        // This is the quiet variant, so failures are not logged.
        return get(supplier, defaultValue, false);
    }

    /**
     * With printLog true a failure is logged with its stack trace; otherwise it is dropped quietly.
     */
    public static <T> Response get(ThrowableSupplier<T> supplier, T defaultValue, boolean printLog) {
        try {
            // This counts as success with NO_ERROR even when the supplier returns null.
            return new Response(true, Result.NO_ERROR, supplier.get());
        } catch (Throwable t) {
            if (printLog) {
                logger.e("get failed.", t);
            }
            // The default is handed back. rcode comes from ErrorSupplier's mapping, or 90000000
            // when none matches.
            return new Response(false, ErrorSupplier.get(t).rcode, defaultValue);
        }
    }

    public static Result run(ThrowableRunnable runnable) {
        try {
            runnable.run();
            return new Result(Result.NO_ERROR, "");
        } catch (Throwable t) {
            // Unlike get, this always logs, but only the throwable's toString, without a stack
            // trace.
            logger.e("run failed. " + t);
            return ErrorSupplier.get(t);
        }
    }
}
