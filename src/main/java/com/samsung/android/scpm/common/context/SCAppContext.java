/*
 * Shared context that exposes one ScpmSystemStat through a supplier and builds SDK objects on
 * demand.
 */
package com.samsung.android.scpm.common.context;

import com.samsung.android.scloud.common.context.SCContext;
import com.samsung.android.scloud.common.exception.ExceptionHandler;
import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scpm.token.TokenSupplier;

import java.util.function.Supplier;

public class SCAppContext extends SCContext {
    private static final TokenSupplier authDataSupplier = new TokenSupplier();

    private static final ScpmSystemStat SYSTEM_STAT = new ScpmSystemStat();

    public static Supplier<ScpmSystemStat> systemStat = () -> SYSTEM_STAT;

    public static <T> T sdk(Class<T> clazz) throws SCException {
        return ExceptionHandler.with(() -> {
            // Token data is read for the current context before the class is created through its
            // no-argument constructor, so if the token read throws, no instance is built in that
            // call.
            authDataSupplier.tokenReader.apply(context.get());
            return clazz.getDeclaredConstructor().newInstance();
        }).commit();
    }
}
