package com.samsung.android.scloud.common.exception;

import static com.samsung.android.scloud.common.exception.ResultCodeContract.FAIL;
import static com.samsung.android.scloud.common.exception.ResultCodeContract.SUCCESS;

import android.util.Log;

import androidx.annotation.NonNull;

import com.samsung.android.scloud.common.exception.filter.ExceptionFilter;
import com.samsung.android.scloud.common.function.ThrowableSupplier;
import com.samsung.android.scloud.common.function.ThrowableVoidFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Exception handler for lambda expression.
 */
public class ExceptionHandler<T> {
    private static final String TAG = "[SC][ExceptionHandler]";
    private Consumer<Throwable> logger;
    private Consumer<Throwable> orElseDoConsumer;
    private ThrowableSupplier<T> throwableSupplier;
    private ThrowableVoidFunction throwableFunction;
    private ThrowableVoidFunction endFunction;
    private List<ExceptionFilter<T>> filterList;
    private Object argument;
    private String tag;
    private String message;
    private boolean silent;

    private int defaultResultCode = FAIL;
    private int resultCode = SUCCESS;

    private T defaultValue = null;
    private Throwable throwable;

    boolean voidType = false;

    /**
     * Filters shared by every handler instance; commit() consults them only after the instance's
     * own filters match nothing, and their return value is ignored.
     */
    private static List<ExceptionFilter<Void>> FILTER_LIST = new ArrayList<>();

    public static void add(ExceptionFilter<Void> filter) {
        FILTER_LIST.add(filter);
    }

    /**
     * Constructor
     *
     * @param supplier
     */
    private ExceptionHandler(ThrowableSupplier<T> supplier) {
        this.throwableSupplier = supplier;
    }

    /**
     * Runs the orElseDo consumer, then returns the default value if set,
     * otherwise rethrows the exception as SCException.
     */
    private T handle(Throwable e) throws SCException {
        // A failure inside the orElseDo consumer is logged and does not stop the handling of e.
        if (orElseDoConsumer != null) {
            try {
                orElseDoConsumer.accept(e);
            } catch (Throwable ex) {
                log(ex);
            }
        }
        // A value set through orElse wins over rethrowing, so a handler with a default never
        // throws from here.
        if (defaultValue != null) {
            return defaultValue;
        }
        // An SCException passes through unchanged so its own result code is kept; anything else is
        // wrapped with defaultResultCode.
        if (e instanceof SCException) {
            throw (SCException) e;
        }
        throw new SCException(defaultResultCode, e);
    }

    // wrap to unchecked
    static Object throwUnchecked(Throwable e) {
        // Generic trick: the cast to RuntimeException lets a checked Throwable escape without a
        // throws clause; this never returns normally.
        return ExceptionHandler.<RuntimeException>rethrow(e);
    }

    // rethrow
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static <T> ExceptionHandler<T> with(ThrowableSupplier<T> supplier) {
        return new ExceptionHandler<>(supplier);
    }

    /**
     * Run exception handler and catch the exception if is raised.
     *
     * @return Return type or the default value.
     */
    public T apply() {
        // Never throws; on failure resultCode is set from the SCException code or
        // defaultResultCode, and defaultValue (possibly null) is returned.
        try {
            return commit();
        } catch (Throwable e) {
            log(e);

            if (e instanceof SCException) {
                resultCode = ((SCException) e).getExceptionCode();
            } else {
                resultCode = defaultResultCode;
            }

            return defaultValue;
        }
    }

    /**
     * Set custom argument used by filter method.
     *
     * @param arg
     * @return Returns {@link ExceptionHandler}
     */
    public ExceptionHandler<T> argument(Object arg) {
        this.argument = arg;
        return this;
    }

    /**
     * Run exception handler and throw the exception if is raised.
     *
     * @return Return type or the default value or null.
     * @throws SCException Raised exception
     */
    public T commit() throws SCException {
        try {
            if (throwableSupplier != null) {
                return throwableSupplier.get();
            } else if (throwableFunction != null) {
                throwableFunction.apply();
                // non return type
            }
        } catch (Throwable e) {
            log(e);
            this.throwable = e;

            if (filterList != null) {
                // Only the first instance filter whose test matches is applied; its result becomes
                // the return value.
                Optional<ExceptionFilter<T>> filter = filterList.stream().filter(f -> f.test(e)).findFirst();
                if (filter.isPresent()) {
                    // filtered, true, returns result call.
                    try {
                        return filter.get().apply(e, argument);
                    } catch (Throwable ee) {
                        return handle(ee);
                    }
                }
            }

            // A global filter runs for its side effect; if it completes, control falls through to
            // the void or default-value handling below.
            Optional<ExceptionFilter<Void>> filter = FILTER_LIST.stream().filter(f -> f.test(e)).findFirst();
            if (filter.isPresent()) {
                try {
                    filter.get().apply(e, argument);
                } catch (Throwable ee) {
                    return handle(ee);
                }
            } else {
                return handle(e);
            }
        } finally {
            // Runs on success and failure alike; its own failure is only logged so it cannot
            // replace the result or exception.
            if (endFunction != null) {
                try {
                    endFunction.apply();
                } catch (Throwable e) {
                    log(e);
                }
            }
        }

        // Void handlers return null once a global filter has handled the exception.
        if (voidType) {
            return null;
        }

        // A non-void handler with no default turns a globally filtered exception into FAIL.
        if (defaultValue == null) {
            throw new SCException(FAIL);
        } else {
            return defaultValue;
        }
    }

    public ExceptionHandler<T> elseThrow(int resultCode) {
        this.defaultResultCode = resultCode;
        return this;
    }

    /**
     * Finally block
     *
     * @param function
     * @return Returns this ExceptionHandler
     */
    public ExceptionHandler<T> end(ThrowableVoidFunction function) {
        this.endFunction = function;
        return this;
    }

    /**
     * Register exception filter if execution raises an exception.
     *
     * @param filter The value true if exception is filtered. The value false for continue next filter.
     * @return Return this ExceptionHandler
     */
    public ExceptionHandler<T> filter(ExceptionFilter<T> filter) {
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        // A null filter still creates the list but is not added.
        if (filter != null) {
            filterList.add(filter);
        }

        return this;
    }

    public Throwable getCause() {
        return this.throwable;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public boolean hasError() {
        return throwable != null;
    }

    public ExceptionHandler<T> log(String tag, String message) {
        this.tag = tag;
        this.message = message;
        return this;
    }

    /**
     * Set custom logger. The default logger uses Android log.
     *
     * @param logger The custom logger.
     * @return Return this ExceptionHandler.
     * @see ExceptionHandler#silent()
     */
    public ExceptionHandler<T> logger(Consumer<Throwable> logger) {
        this.logger = logger;
        return this;
    }

    public ExceptionHandler<T> orElse(@NonNull final T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ExceptionHandler<T> orElseDo(Consumer<Throwable> consumer) {
        this.orElseDoConsumer = consumer;
        return this;
    }

    /**
     * Set log mode to silent.
     *
     * @return Return this ExceptionHandler.
     */
    public ExceptionHandler<T> silent() {
        this.silent = true;
        return this;
    }

    public void submit(String name) {
        // The result and any error are discarded; only getResultCode and getCause on this instance
        // reveal them afterwards.
        new Thread(() -> apply(), name).start();
    }

    public static ExceptionHandler<Void> with(Throwable throwable) {
        // Wraps an existing throwable so filters and defaults can be applied to it through the
        // same commit path.
        ExceptionHandler<Void> handler = new ExceptionHandler<>(new RethrowSupplier(throwable));
        handler.voidType = true;
        return handler;
    }

    private void log(Throwable e) {
        if (silent) {
            return;
        }

        if (logger != null) {
            logger.accept(e);
        } else if (tag != null && message != null && tag.length() != 0 && message.length() != 0) {
            Log.e(tag, message, e);
        } else {
            Log.e(TAG, "exception caught.", e);
        }
    }

    /**
     * Run exception handler with void type related with Executable.
     *
     * @param function Executable
     * @return Return null with void type.
     */
    public static ExceptionHandler<Void> with(ThrowableVoidFunction function) {
        ExceptionHandler<Void> handler = new ExceptionHandler<>(function);
        handler.voidType = true;
        return handler;
    }

    /**
     * Constructor
     *
     * @param function Executable
     */
    private ExceptionHandler(ThrowableVoidFunction function) {
        this.throwableFunction = function;
    }

}
