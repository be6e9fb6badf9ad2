package com.samsung.android.scloud.common.exception.filter;

import com.samsung.android.scloud.common.function.CheckedBiFunction;

import java.util.function.Predicate;

/**
 * Exception filter interface. If returns type is true, exception is filtered.
 */
public interface ExceptionFilter<R> extends Predicate<Throwable>, CheckedBiFunction<Throwable, Object, R> {

}
